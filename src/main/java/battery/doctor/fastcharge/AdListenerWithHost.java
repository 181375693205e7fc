package battery.doctor.fastcharge;

import android.content.Context;
import android.view.View;

/**
 * Ad listener that shows the fragment's ad container when an ad has loaded.
 */
class AdListenerWithHost extends AdListenerAdapter {

  final QuickChargeFragment host;

  AdListenerWithHost(QuickChargeFragment owner, Context context) {
    super(context);
    host = owner;
  }
  @Override
  public void onAdLoaded() {
    super.onAdLoaded();
    host.adContainer.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAdFailedToLoad(int errorCode) {
    // Only passes the failure to the parent, so the container stays in the state it already had.
    super.onAdFailedToLoad(errorCode);
  }
}
