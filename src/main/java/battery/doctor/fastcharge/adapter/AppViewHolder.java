/*
 * Holds the icon, name, size, check and type views of one AppListAdapter row, found by id when
 * built. The row layout has to provide all five ids, since AppListAdapter calls setText,
 * setImageResource and setTypeface on them without a null check.
 */
package battery.doctor.fastcharge.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.R;

class AppViewHolder {
    final AppListAdapter adapter;

    ImageView icon;
    TextView name;
    TextView size;
    ImageView check;
    TextView type;


    AppViewHolder(AppListAdapter appListAdapter, View view) {
        adapter = appListAdapter;
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.name = (TextView) view.findViewById(R.id.tv_app_name);
        this.size = (TextView) view.findViewById(R.id.tv_app_size);
        this.check = (ImageView) view.findViewById(R.id.img_check);
        this.type = (TextView) view.findViewById(R.id.tv_app_type);
    }
}
