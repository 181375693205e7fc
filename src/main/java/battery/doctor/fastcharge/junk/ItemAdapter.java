/*
 * Backs a list widget with one row per path string. getView inflates junk_path_item only when no
 * recycled row is offered, keeps its PathViewHolder in the row's tag, and writes the path at the
 * position into the holder's text view.
 */
package battery.doctor.fastcharge.junk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import battery.doctor.fastcharge.R;

import java.util.ArrayList;

/**
 * Lists the file paths of one junk item, one {@link PathViewHolder} row each, in the item's
 * details dialog.
 */
public class ItemAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    /**
     * Raw list; getView casts each entry to String.
     */
    final ArrayList paths;

    public ItemAdapter(Context context, ArrayList paths) {
        this.inflater = LayoutInflater.from(context);
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PathViewHolder holder;
        if (convertView == null) {
            holder = new PathViewHolder(this, inflater.inflate(R.layout.junk_path_item, parent, false));
            // Storing the holder lets the recycled branch below read it back instead of finding
            // the views again.
            holder.itemView.setTag(holder);
        } else {
            holder = (PathViewHolder) convertView.getTag();
        }
        holder.pathView.setText((String) paths.get(position));
        return holder.itemView;
    }
}
