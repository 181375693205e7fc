/*
 * Shows the scan results as an expandable list of five fixed groups, fed by the size map, group
 * maps and app list given to the constructor. Child taps go to ChildClickListener. A request-1 OK
 * result, or removeItem, deletes one item from its group map and subtracts its size from the group
 * total before the list refreshes. startCleaning passes the user's choice on to the activity, and
 * onDestroy empties the apps list.
 */
package battery.doctor.fastcharge.junk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.CleanJunkActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class JunkResultFragment extends Fragment {
    /**
     * Keyed both by group name, giving the group total, and by item key, giving that item's size.
     */
    HashMap groupSizes;
    /**
     * Maps each group name to a map from item key to that item's file paths.
     */
    HashMap groupItems;
    ExpandableListView listView;
    ArrayList groupNames;
    ExpandableAdapter adapter;
    public ArrayList apps = new ArrayList();
    /**
     * Static, so the last tapped item's files outlive this fragment instance.
     */
    public static ArrayList<String> selectedFiles;
    CleanJunkActivity activity;

    public JunkResultFragment() {
        super();
    }

    @SuppressLint("ValidFragment")
    public JunkResultFragment(CleanJunkActivity activity, HashMap sizes, HashMap items, ArrayList apps) {
        this.groupSizes = sizes;
        this.groupItems = items;
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_result, container, false);
        listView = (ExpandableListView) root.findViewById(R.id.expandableListView);

        // List order fixes group positions, so position 0 is the system cache group that
        // ChildClickListener ignores.
        groupNames = new ArrayList();
        groupNames.add("system cache");
        groupNames.add("APK");
        groupNames.add("Ad Cache");
        groupNames.add("Download");
        groupNames.add("bin");

        adapter = new ExpandableAdapter(this, getActivity(), groupItems, groupNames, groupSizes, apps);
        if (adapter != null) {
            listView.setAdapter(adapter);
            for (int i = 0; i < groupNames.size(); i++) {
                listView.expandGroup(i);
            }
            listView.setOnChildClickListener(new ChildClickListener(this));
            return root;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The extras must name a group present in groupItems and an item with an entry
                    // in groupSizes, or the cast or unboxing below throws.
                    String group = data.getStringExtra("group");
                    String item = data.getStringExtra("item");
                    ((HashMap) groupItems.get(group)).remove(item);
                    double groupValue = (Double) groupSizes.get(group);
                    double itemValue = (Double) groupSizes.get(item);
                    // Example: group APK at 30000.0 and item at 12000.0 leaves APK at 18000.0, and
                    // then the item's own size entry is removed.
                    groupSizes.put(group, groupValue - itemValue);
                    groupSizes.remove(item);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }


    public void startCleaning(ArrayList paths, boolean clearSystemCache, String cleanedSize) {
        activity.setJunkData(paths, clearSystemCache, cleanedSize);
    }

    /**
     * Drops a deleted item from its group and the group's size, through the same request-1
     * result that the item screen would deliver.
     */
    public void removeItem(String item) {
        // Stops at the first group holding the key, so a key present in two groups is removed only
        // from the earlier one in groupNames order.
        for (Object group : groupNames) {
            HashMap items = (HashMap) groupItems.get(group);
            if (items != null && items.containsKey(item)) {
                onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("group", (String) group).putExtra("item", item));
                return;
            }
        }
    }


    /**
     * Clearing here empties the same list object that was passed in as apps.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apps != null) {
            apps.clear();
        }
    }
}
