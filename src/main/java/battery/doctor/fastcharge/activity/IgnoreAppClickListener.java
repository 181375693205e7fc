/*
 * Handles the ignore screen's back icon and add button. The add button switches to edit mode,
 * where the list of apps not yet ignored replaces the ignored list and the count shows how many of
 * them there are.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;

import battery.doctor.fastcharge.R;

class IgnoreAppClickListener implements View.OnClickListener {

	final IgnoreAppActivity activity;

	IgnoreAppClickListener(IgnoreAppActivity ignoreAppActivity) {
		activity = ignoreAppActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_back:
			activity.onBackPressed();
			break;
		case R.id.fab_add:
			activity.editMode = true;
			activity.countText.setText("" + activity.otherApps.size());
			activity.otherAdapter.notifyDataSetChanged();
			activity.titleText.setText(R.string.add_app_ignore);
			activity.emptyView.setVisibility(View.GONE);
			// With no apps left to add, the empty view is shown instead, and the ignored list's
			// visibility is left as it was.
			if(activity.otherApps.size() > 0){
				activity.ignoredListView.setVisibility(View.GONE);
				activity.appListView.setVisibility(View.VISIBLE);				
			}else {
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			activity.addButton.hide(true);
			break;
		}

	}
}
