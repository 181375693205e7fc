/*
 * Final step of the cool-down sequence: when the scan text's fade-out ends, it fades in the done
 * button, clears isScanning and shows the interstitial ad if it is loaded.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

class CoolDownCompletionListener implements Animation.AnimationListener {

    final CoolDownTask owner;

    CoolDownCompletionListener(CoolDownTask owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.doneButton.setVisibility(View.VISIBLE);
        Animation fadeIn = AnimationUtils.loadAnimation(owner.activity.getApplicationContext(), R.anim.fade_in);
        owner.activity.doneButton.startAnimation(fadeIn);

        // isScanning is cleared only here, after the last fade-out, not when the background scan
        // returns.
        owner.activity.isScanning = false;
        // adShown limits the ad to once per activity.
        if (owner.activity.interstitialAd != null && !owner.activity.adShown && owner.activity.interstitialAd.isLoaded()) {
            owner.activity.interstitialAd.show();
            owner.activity.adShown = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
