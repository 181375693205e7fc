/*
 * Moves the charging tips dialog forward one page, capped at page 4. It then shows that page's
 * title and text and sets which of the previous and next buttons are visible.
 */
package battery.doctor.fastcharge;

import android.view.View;

class StepUpClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  StepUpClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    // At page 4 the counter stays where it is and page 4 is drawn again.
    if (host.tipPage < 4) {
      host.tipPage++;
    }
    switch (host.tipPage) {
      case 1:
        host.titleText.setText(R.string.healthy_charging_tips);
        host.contentText.setText(R.string.healthy_charging_tips_content);
        host.previousButton.setVisibility(View.GONE);
        break;
      case 2:
        host.titleText.setText(R.string.healthy_charging_tips_1);
        host.contentText.setText(R.string.healthy_charging_tips_1_content);
        // Page 2 shows the previous button, which page 1 hides.
        host.previousButton.setVisibility(View.VISIBLE);
        break;
      case 3:
        host.titleText.setText(R.string.healthy_charging_tips_2);
        host.contentText.setText(R.string.healthy_charging_tips_2_content);
        // Next stays visible on page 3 because one more page follows.
        host.nextButton.setVisibility(View.VISIBLE);
        break;
      case 4:
        host.titleText.setText(R.string.healthy_charging_tips_3);
        host.contentText.setText(R.string.healthy_charging_tips_3_content);
        // Page 4 is the last tip.
        host.nextButton.setVisibility(View.GONE);
        break;
    }
  }
}
