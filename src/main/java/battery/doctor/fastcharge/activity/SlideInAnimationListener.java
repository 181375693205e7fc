/*
 * Runs when the animation an AppListLoadTask attaches it to ends: it makes the activity's content
 * layout visible and slides it in.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class SlideInAnimationListener implements Animation.AnimationListener {

    final AppListLoadTask owner;

    SlideInAnimationListener(AppListLoadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Made visible before the slide-in starts so the animation is drawn.
        owner.activity.contentLayout.setVisibility(View.VISIBLE);
        Animation slideIn = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.slide_in);
        owner.activity.contentLayout.startAnimation(slideIn);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
