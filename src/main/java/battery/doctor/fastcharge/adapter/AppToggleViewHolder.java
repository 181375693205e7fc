/*
 * Holds the icon, name, type and action image views of one AppToggleAdapter row, found by id in
 * the row view when built. The row layout has to contain all four ids, because the adapter calls
 * methods on each of these views without a null check.
 */
package battery.doctor.fastcharge.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.R;

class AppToggleViewHolder {

    final AppToggleAdapter adapter;
    ImageView icon;
    TextView name;
    TextView type;
    ImageView check;

    AppToggleViewHolder(AppToggleAdapter appToggleAdapter, View view) {
        this.adapter = appToggleAdapter;
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.name = (TextView) view.findViewById(R.id.tv_app_name);
        this.type = (TextView) view.findViewById(R.id.tv_app_type);
        this.check = (ImageView) view.findViewById(R.id.img_check);
    }
}
