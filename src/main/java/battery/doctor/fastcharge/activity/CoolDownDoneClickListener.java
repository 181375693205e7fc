/*
 * Handles the done button on the cool-down screen by returning RESULT_OK with RESULT_MODE 11 and
 * leaving through onBackPressed; clicks on other views are ignored.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import battery.doctor.fastcharge.R;

class CoolDownDoneClickListener implements View.OnClickListener {

    final CoolDownCPUActivity activity;

    CoolDownDoneClickListener(CoolDownCPUActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_btn_done: {
                Intent intent = new Intent();
                intent.putExtra("RESULT_MODE", 11);
                // The result is set before onBackPressed so it reaches the caller when the screen
                // closes.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.onBackPressed();
                break;
            }
        }
    }
}
