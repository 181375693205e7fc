/*
 * Opens a detail dialog when a child row of the junk result list is tapped, except in the system
 * cache group, and stores the tapped item's file list in the fragment's static selection.
 */
package battery.doctor.fastcharge.junk;

import android.view.View;
import android.widget.ExpandableListView;

import battery.doctor.fastcharge.ChargingTipsDialog;

import java.util.ArrayList;
import java.util.HashMap;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final JunkResultFragment fragment;

    ChildClickListener(JunkResultFragment junkFragment) {
        this.fragment = junkFragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPos, int childPos, long id) {
        if ((!((String) fragment.groupNames.get(groupPos)).contains("system cache"))) {
            // The child position indexes the group map's keys in HashMap iteration order, so it
            // picks the right item only if the rows follow that same order.
            ArrayList keys = new ArrayList(((HashMap) fragment.groupItems.get(fragment.groupNames.get(groupPos))).keySet());
            fragment.selectedFiles = (ArrayList) ((HashMap) fragment.groupItems.get(fragment.groupNames.get(groupPos))).get(keys.get(childPos));
            ChargingTipsDialog dialog = new ChargingTipsDialog(fragment.getActivity());
            dialog.show((String) keys.get(childPos), (Double) fragment.groupSizes.get(keys.get(childPos)));
        }
        // Returns true in every case, so the click counts as handled.
        return true;
    }

}
