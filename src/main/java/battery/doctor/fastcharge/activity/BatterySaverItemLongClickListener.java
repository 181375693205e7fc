/*
 * Handles a long press on a saver mode. A fixed mode only shows a short snackbar, and an editable
 * one opens a delete dialog for that position.
 */
package battery.doctor.fastcharge.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;

import battery.doctor.fastcharge.ChargingTipsDialog;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.ModeInfo;

class BatterySaverItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final BatterySaverActivity activity;

    BatterySaverItemLongClickListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Fixed modes are those whose editable value is exactly the string "false"; any other
        // value is treated as deletable.
        if (((ModeInfo) BatterySaverActivity.saveModes.get(position)).getEditable().equals("false")) {  // 固定模式
            SnackbarManager.show(Snackbar.with((Context) activity).text(R.string.it_is_fixed_mode).actionLabel(R.string.close).actionColor(Color.parseColor("#FF8A80")).duration(Snackbar.SnackbarDuration.LENGTH_SHORT));
        } else {
            new ChargingTipsDialog(activity).showDeleteDialog(activity, position);
        }
        // Returning true consumes the long press, so no ordinary item click follows it.
        return true;
    }
}
