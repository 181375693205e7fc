/*
 * Starts the memory cleaning work once the boost panel's entry animation ends. It first resets the
 * shared step counter and wheel, and then plays a frame animation on the boost image.
 */
package battery.doctor.fastcharge.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.view.animation.Animation;

import battery.doctor.fastcharge.R;

class CleanRAMAnimationListener implements Animation.AnimationListener {
    final CleanRAMClickListener parent;

    CleanRAMAnimationListener(CleanRAMClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The step counter and wheel are reset before CleanRamTask starts so that each run begins
        // from zero.
        parent.activity.progressStep = 0;
        parent.activity.progressView.resetProgress();
        // execute async task
        new CleanRamTask(parent.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        parent.activity.boostAnimationView.setBackgroundResource(R.drawable.animation_boost_ram);
        // The cast requires animation_boost_ram to be an animation-list drawable.
        AnimationDrawable frameAnimation = (AnimationDrawable) parent.activity.boostAnimationView.getBackground();
        frameAnimation.start();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
