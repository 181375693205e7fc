/*
 * Backs the junk scan result list and turns its check marks into the clean job. groupSizes holds
 * sizes under both group names and item keys. Every check change goes through
 * notifyDataSetChanged, which first rebuilds the job with updateCleaning and hands it to the
 * fragment, then redraws the list.
 */
package battery.doctor.fastcharge.junk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The scan result as an expandable list: the five groups, each with its items and sizes. It owns
 * the check state of the items, and hands the checked ones to the screen as the clean job
 * (paths, whether system cache is cleared, total size) whenever that state or the data changes.
 * System cache children are the apps with cache; other children are the item keys of the group,
 * in the keySet order that {@link ChildClickListener} maps positions through.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
    final JunkResultFragment fragment;
    final LayoutInflater inflater;
    final HashMap groupItems;
    final ArrayList groupNames;
    final HashMap groupSizes;
    final ArrayList apps;
    /** Keys of the unchecked file items; every item starts checked. */
    final ArrayList uncheckedKeys = new ArrayList();

    public ExpandableAdapter(JunkResultFragment fragment, Context context, HashMap groupItems,
                             ArrayList groupNames, HashMap groupSizes, ArrayList apps) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(context);
        this.groupItems = groupItems;
        this.groupNames = groupNames;
        this.groupSizes = groupSizes;
        this.apps = apps;
        // Sending the job from the constructor makes Boost usable as soon as the adapter exists,
        // with every file item checked and each app as its own flag says.
        updateCleaning();
    }

    private boolean isSystemCache(int groupPosition) {
        // Matched by substring on the group name, case-sensitive.
        return ((String) groupNames.get(groupPosition)).contains("system cache");
    }

    private ArrayList keys(int groupPosition) {
        HashMap items = (HashMap) groupItems.get(groupNames.get(groupPosition));
        // A new list is built on each call, in the HashMap's key order. That order holds only
        // while the map is unmodified, which getChild, getChildrenCount and the click mapping rely
        // on. A group with no map has no children.
        return items == null ? new ArrayList() : new ArrayList(items.keySet());
    }

    /** Sends the checked items to the screen as the clean job and lets Boost start it. */
    void updateCleaning() {
        ArrayList paths = new ArrayList();
        boolean clearSystemCache = false;
        double total = 0;
        // Any checked app turns on system cache clearing and adds its memory to the total.
        for (Object app : apps) {
            if (((AppInfo) app).isChecked()) {
                clearSystemCache = true;
                total += ((AppInfo) app).getMemory();
            }
        }
        for (int g = 0; g < groupNames.size(); g++) {
            // The system cache group is skipped here because its children are the apps already
            // counted above.
            if (isSystemCache(g)) {
                continue;
            }
            HashMap items = (HashMap) groupItems.get(groupNames.get(g));
            for (Object key : keys(g)) {
                // A checked key adds all its paths and its size, looked up in groupSizes by the
                // key itself rather than the group name.
                if (!uncheckedKeys.contains(key)) {
                    paths.addAll((ArrayList) items.get(key));
                    total += (Double) groupSizes.get(key);
                }
            }
        }
        // The job is sent and Boost enabled even when nothing is checked, with no paths, false and
        // a total of 0.
        fragment.startCleaning(paths, clearSystemCache, SizeFormatter.format(total));
        fragment.activity.boostButton.setClickable(true);
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputing before super.notifyDataSetChanged means each toggle updates the job and the
        // total before the rows redraw.
        updateCleaning();
        super.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return isSystemCache(groupPosition) ? apps.size() : keys(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return isSystemCache(groupPosition) ? apps.get(childPosition) : keys(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which shift when the data changes, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.junk_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_group_title);
            holder.size = (TextView) convertView.findViewById(R.id.tv_group_size);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        String name = (String) groupNames.get(groupPosition);
        // A group name missing from groupSizes shows as 0.
        Double size = (Double) groupSizes.get(name);
        holder.title.setText(name);
        holder.size.setText(SizeFormatter.format(size == null ? 0 : size));
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.junk_child_item, parent, false);
            holder = new ChildViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.img_child_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_child_name);
            holder.size = (TextView) convertView.findViewById(R.id.tv_child_size);
            holder.check = (ImageView) convertView.findViewById(R.id.img_child_check);
            holder.actionContainer = (FrameLayout) convertView.findViewById(R.id.fl_child_check);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child is fixed at bind time and captured by the click listener below. That listener
        // is set again on every bind, so a recycled row toggles its current child.
        final Object child = getChild(groupPosition, childPosition);
        boolean checked;
        if (child instanceof AppInfo) {
            AppInfo app = (AppInfo) child;
            holder.icon.setImageDrawable(app.getIcon());
            holder.name.setText(app.getLabel());
            holder.size.setText(SizeFormatter.format(app.getMemory()));
            checked = app.isChecked();
        } else {
            holder.icon.setImageResource(R.drawable.junk_file);
            holder.name.setText((String) child);
            holder.size.setText(SizeFormatter.format((Double) groupSizes.get(child)));
            checked = !uncheckedKeys.contains(child);
        }
        holder.check.setImageResource(checked ? R.drawable.checked : R.drawable.unchecked);
        holder.actionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apps keep their own flag. For a file key, remove returns true when the key was
                // unchecked, so it becomes checked; otherwise it is added and becomes unchecked.
                // For example, a checked key "a" is not found by remove, so it is added and
                // unchecked; a second tap removes it and checks it again.
                if (child instanceof AppInfo) {
                    ((AppInfo) child).setChecked(!((AppInfo) child).isChecked());
                } else if (!uncheckedKeys.remove(child)) {
                    uncheckedKeys.add(child);
                }
                // Rebuilds the clean job through the override above and redraws the list with the
                // new marks.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
