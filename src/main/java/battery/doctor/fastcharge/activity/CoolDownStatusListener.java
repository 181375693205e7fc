/*
 * Runs when the status text's fade-out ends: it sets the device-cool message and fades the text
 * back in, so the label changes while hidden.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class CoolDownStatusListener implements Animation.AnimationListener {

    final CoolDownTask owner;

    CoolDownStatusListener(CoolDownTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The new text is set before the view is shown, so the old status never reappears.
        owner.activity.statusText.setText(owner.activity.getString(R.string.device_cool));
        owner.activity.statusText.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.fade_in);
        owner.activity.statusText.startAnimation(fadeIn);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
