/*
 * Moves a tapped app out of the ignored list and back into the list of other apps. It removes the
 * package from ignoreStore, then updates the count, the sorted other list, the ignored adapter and
 * the empty view.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

class RemoveFromIgnoreListener implements AdapterView.OnItemClickListener {

	final IgnoreAppActivity activity;

	RemoveFromIgnoreListener(IgnoreAppActivity ignoreAppActivity) {
		activity = ignoreAppActivity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Every read uses position before remove(position), which would otherwise shift the next
		// entry into that index.
		activity.ignoredApps.get(position).setChecked(false);
		activity.otherApps.add(activity.ignoredApps.get(position));
		activity.ignoreStore.removeIgnoredPackage(activity.ignoredApps.get(position).getPackageName());
		activity.ignoredApps.remove(position);
		activity.countText.setText("" + activity.ignoredApps.size());
		activity.otherApps = activity.sortApps(activity.otherApps);
		activity.ignoredAdapter.notifyDataSetChanged();
		// The empty view appears only once the last ignored app has been removed.
		if (activity.ignoredApps.size() == 0){
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}
}
