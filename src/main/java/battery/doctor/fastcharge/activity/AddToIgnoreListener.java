/*
 * Moves a tapped app from the not-ignored list into the ignored list. It saves the package through
 * ignoreStore, then refreshes the count, the sorted ignored list, the adapter and the empty view.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

class AddToIgnoreListener implements AdapterView.OnItemClickListener {
	final IgnoreAppActivity activity;

	AddToIgnoreListener(IgnoreAppActivity ignoreAppActivity) {
		activity = ignoreAppActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entry is read through position before remove(position). Removing it first would
		// shift the later entries down and select the wrong app.
		activity.otherApps.get(position).setChecked(true);
		activity.ignoredApps.add(activity.otherApps.get(position));		
		activity.ignoreStore.addIgnoredPackage(activity.otherApps.get(position).getPackageName());
		activity.otherApps.remove(position);
		activity.countText.setText("" + activity.otherApps.size());
		activity.ignoredApps = activity.sortApps(activity.ignoredApps);
		activity.otherAdapter.notifyDataSetChanged();
		activity.emptyView.setVisibility(View.INVISIBLE);
	}
}
