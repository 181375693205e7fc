/*
 * Handles clicks on the monitor screen. Only the back icon is acted on, and it is passed to the
 * activity's back handling.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;

import battery.doctor.fastcharge.R;

class MonitorClickListener implements View.OnClickListener {

	final MonitorActivity activity;

	MonitorClickListener(MonitorActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			activity.onBackPressed();
			break;
		}
	}
}
