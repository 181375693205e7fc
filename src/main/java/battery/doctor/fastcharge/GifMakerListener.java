/*
 * Click handler that stores "true" under NEW_VALUE_2, dismisses the dialog and opens a store page
 * through an ACTION_VIEW intent. It then finishes the given ActivityQC, whose onDestroy also ends
 * the process.
 */
package battery.doctor.fastcharge;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class GifMakerListener implements View.OnClickListener {
    private final ActivityQC activity;
    final ChargingTipsDialog dialog;

    GifMakerListener(ChargingTipsDialog dialog, ActivityQC activity)
    {
        this.dialog = dialog;
        this.activity = activity;
    }

    public void onClick(View v)
    {
        dialog.settings.setValue("NEW_VALUE_2","true");
        dialog.dialog.dismiss();
        // The page is started before finish, while the activity is still running.
        String url = "https://play.google.com/store/apps/details?id=com.example.partnerapp";
        Intent i2 = new Intent(Intent.ACTION_VIEW);
        i2.setData(Uri.parse(url));
        activity.startActivity(i2);
        activity.finish();
    }
}
