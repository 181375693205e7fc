/*
 * Links the first two splash animations: when the icon's fade-in ends, it makes the icon visible
 * and starts the app-name fade-in held by the same ActivitySplish. Start and repeat events are
 * ignored.
 */
package battery.doctor.fastcharge;

import android.view.View;
import android.view.animation.Animation;

class SplashIconListener implements Animation.AnimationListener {
    final ActivitySplish activity;

    SplashIconListener (ActivitySplish activity)
    {
        this.activity = activity;
    }

    public void onAnimationEnd(Animation animation)
    {
        activity.iconView.setVisibility(View.VISIBLE);
        activity.appNameView.startAnimation(activity.fadeInName);
    }

    public void onAnimationRepeat(Animation animation)
    {
    }

    public void onAnimationStart(Animation animation)
    {
    }
}
