/*
 * Chains the splash animations. When the first animation ends, the app name view becomes visible
 * and the fade-in animation starts on the content view.
 */
package battery.doctor.fastcharge;

import android.view.View;
import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

  final ActivitySplish host;

  SplashAnimationListener(ActivitySplish fromActivity) {
    this.host = fromActivity;
  }
  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  /**
   * The content fade starts only at the end of this animation, so the two run one after the other.
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    host.appNameView.setVisibility(View.VISIBLE);
    host.contentView.startAnimation(host.fadeInContent);
  }
}
