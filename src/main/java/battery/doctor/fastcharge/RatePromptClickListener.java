/*
 * Handles the rate prompt button. It closes the dialog, sets TEMP_REMINDER_LEVEL to "2", switches
 * NEW_VALUE_2 from show to hide, opens the app's Play Store page and finishes the activity.
 */
package battery.doctor.fastcharge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RatePromptClickListener implements View.OnClickListener {

  final ChargingTipsDialog host;
  private final ActivityQC activity;

  RatePromptClickListener(ChargingTipsDialog fromDialog, ActivityQC fromActivity) {
    this.host = fromDialog;
    this.activity = fromActivity;
  }

  @Override
  public void onClick(View v) {
    host.dialog.dismiss();
    host.settings.setValue("TEMP_REMINDER_LEVEL", "2");
    if (host.settings.getValue("NEW_VALUE_2").equals("show")) {
      host.settings.setValue("NEW_VALUE_2", "hide");
    }
    // The package id in the store link comes from the app_package string resource, not from the
    // running package.
    Intent intent = new Intent(Intent.ACTION_VIEW,
        Uri.parse(
            "https://play.google.com/store/apps/details?id="
                + activity.getString(R.string.app_package)
        )
    );
    activity.startActivity(intent);
    // The activity is finished right after the store page starts, so returning leaves it closed.
    activity.finish();
  }
}
