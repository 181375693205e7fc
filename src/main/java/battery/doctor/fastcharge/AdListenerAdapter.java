/*
 * Gives the app's ad listeners a base whose callbacks all do nothing, so subclasses override only
 * the ad events they need to react to.
 */
package battery.doctor.fastcharge;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public class AdListenerAdapter extends AdListener {

  private Context context;

  public AdListenerAdapter(Context context) {
    this.context = context;
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // With only a default branch, every error code is ignored.
    switch (errorCode) {
      default:
        break;
    }
  }

  @Override
  public void onAdLoaded() {
  }

  @Override
  public void onAdOpened() {
  }

  @Override
  public void onAdClosed() {
  }

  @Override
  public void onAdLeftApplication() {
  }
}
