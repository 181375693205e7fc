/*
 * Moves the charging tips dialog back one page, stopping at page 1. It then shows that page's
 * title and text and sets which of the previous and next buttons are visible.
 */
package battery.doctor.fastcharge;

import android.view.View;

class StepDownClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;

  StepDownClickListener(ChargingTipsDialog fromDialog) {
    this.host = fromDialog;
  }

  @Override
  public void onClick(View v) {
    // At page 1 the counter stays where it is and page 1 is drawn again.
    if (host.tipPage > 1) {
      host.tipPage--;
    }
    switch (host.tipPage) {
      case 1:
        host.titleText.setText(R.string.healthy_charging_tips);
        host.contentText.setText(R.string.healthy_charging_tips_content);
        // Page 1 has no earlier page to go back to.
        host.previousButton.setVisibility(View.GONE);
        break;
      case 2:
        host.titleText.setText(R.string.healthy_charging_tips_1);
        host.contentText.setText(R.string.healthy_charging_tips_1_content);
        // The next button is not touched here, since page 3 has already made it visible.
        host.previousButton.setVisibility(View.VISIBLE);
        break;
      case 3:
        host.titleText.setText(R.string.healthy_charging_tips_2);
        host.contentText.setText(R.string.healthy_charging_tips_2_content);
        // Stepping back from page 4, where next was hidden, page 3 has to show it again.
        host.nextButton.setVisibility(View.VISIBLE);
        break;
      case 4:
        host.titleText.setText(R.string.healthy_charging_tips_3);
        host.contentText.setText(R.string.healthy_charging_tips_3_content);
        host.nextButton.setVisibility(View.GONE);
        break;
    }
  }
}
