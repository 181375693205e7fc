/*
 * Runs when the cool-down progress layout's fade-out ends: it makes the done layout visible and
 * fades it in, so the two layouts swap rather than overlap.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class CoolDownFadeInListener implements Animation.AnimationListener {

    final CoolDownTask owner;

    CoolDownFadeInListener(CoolDownTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Made visible before the fade-in starts so the animation is drawn.
        owner.activity.doneLayout.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.fade_in);
        owner.activity.doneLayout.startAnimation(fadeIn);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
