/*
 * Ends the splash screen when its last animation finishes. It makes the content visible, starts
 * ActivityQC with a fade transition and finishes the splash activity, so Back does not return to
 * it.
 */
package battery.doctor.fastcharge;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;

class SplashToMainListener implements Animation.AnimationListener {

  final ActivitySplish host;

  SplashToMainListener(ActivitySplish fromActivity) {
    host = fromActivity;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    host.contentView.setVisibility(View.VISIBLE);
    Intent intent = new Intent(host, ActivityQC.class);
    host.startActivity(intent);
    // The transition is set right after startActivity so it applies to this switch of screens.
    host.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    host.finish();
  }
}
