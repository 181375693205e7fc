/*
 * Starts the junk cleaning work once the boost panel's entry animation ends. It first resets the
 * shared counter and wheel, and then plays a frame animation on the boost image.
 */
package battery.doctor.fastcharge.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.animation.Animation;

import battery.doctor.fastcharge.R;

class CleanJunkAnimationListener implements Animation.AnimationListener {
    final CleanJunkClickListener parent;

    CleanJunkAnimationListener(CleanJunkClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The counter and wheel are reset before the task starts, because CleanJunkTask counts
        // junkCount up to 360.
        parent.activity.junkCount = 0;
        parent.activity.boostProgressWheel.resetProgress();
        // execute async task
        new CleanJunkTask(parent.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        parent.activity.boostAnimationView.setBackgroundResource(R.drawable.animation_boost_ram);
        // The cast requires animation_boost_ram to be an animation-list drawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) parent.activity.boostAnimationView.getBackground();
        frameAnimation.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
