/*
 * Opens a dialog for the tapped battery saver mode.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.util.ModeInfo;

class BatterySaverItemClickListener implements AdapterView.OnItemClickListener {
    final BatterySaverActivity activity;

    BatterySaverItemClickListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Records the tapped position on the activity before the dialog opens. The position
        // indexes the static saveModes list, so the list view and saveModes must stay in the same
        // order.
        activity.selectedIndex = position;
        ChargingTipsDialog tipsDialog = new ChargingTipsDialog(activity);
        tipsDialog.showModeDialog(activity, (ModeInfo) BatterySaverActivity.saveModes.get(position));
    }
}
