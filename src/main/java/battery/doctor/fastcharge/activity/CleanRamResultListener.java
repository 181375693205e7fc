/*
 * Runs when the result text's fade-out ends: it fills that text with the amount of memory freed,
 * then fades the text and the done button back in together.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class CleanRamResultListener implements Animation.AnimationListener {

    final CleanRamTask owner;

    CleanRamResultListener(CleanRamTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // freedMemory divided by 1024 is treated as megabytes. Below 1024 MB the whole number is
        // shown; for example, 512 becomes "512" followed by the mb string.
        double freedMb = owner.activity.freedMemory / 1024L;
        if (freedMb < 1024.0) {
            owner.activity.resultText.setText(owner.activity.getString(R.string.boosted) + " " + (int) freedMb + owner.activity.getString(R.string.mb));
        } else {
            // At 1024 MB or more the value is shown in GB with two decimals; for example, 2048 MB
            // becomes "2.00". String.format uses the default locale, so the decimal separator may
            // be a comma.
            String f = String.format("%.2f", (double) freedMb / (double) 1024.0);
            owner.activity.resultText.setText(owner.activity.getString(R.string.boosted) + " " + f + owner.activity.getString(R.string.gb));
        }
        owner.activity.resultText.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.fade_in);
        owner.activity.resultText.startAnimation(fadeIn);

        owner.activity.doneButton.setVisibility(View.VISIBLE);
        // The button gets its own Animation instance, separate from the one running on resultText.
        Animation fadeIn2 = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.fade_in);
        owner.activity.doneButton.startAnimation(fadeIn2);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
