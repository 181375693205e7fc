/*
 * Toggles the checked state of a tapped list item, adds or removes its memory in the activity's
 * selectedMemory total, and records the change in ignoreStore.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;
import android.widget.AdapterView;

import battery.doctor.fastcharge.adapter.AppInfo;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
    final CleanRAMActivity activity;

    SelectItemClickListener(CleanRAMActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // position indexes displayedApps, the same list AppListLoadTask gave to the adapter.
        if (((AppInfo) activity.displayedApps.get(position)).isChecked()) {
            ((AppInfo) activity.displayedApps.get(position)).setChecked(false);
            activity.selectedMemory -= ((AppInfo) activity.displayedApps.get(position)).getMemory();
            // Unchecking an app records its package as ignored, and checking it again removes that
            // record.
            activity.ignoreStore.addIgnoredPackage((((AppInfo) activity.displayedApps.get(position)).getPackageName()));
        } else {
            ((AppInfo) activity.displayedApps.get(position)).setChecked(true);
            activity.selectedMemory += ((AppInfo) activity.displayedApps.get(position)).getMemory();
            activity.ignoreStore.removeIgnoredPackage((((AppInfo) activity.displayedApps.get(position)).getPackageName()));
        }
        activity.updateSelectedMemory();
        // Redraws the rows so the changed check state shows.
        activity.adapter.notifyDataSetChanged();
    }
}
