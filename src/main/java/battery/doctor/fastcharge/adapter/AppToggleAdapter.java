/*
 * Builds rows for a list of apps that each carry an add or remove action image. Each row shows the
 * icon, the label (or the package name when the label is null), the app type, and the action
 * image. Checked apps get the remove icon with one fixed tint, unchecked apps the add icon with
 * another. A row view is inflated only when none is passed in, and a new AppToggleViewHolder is
 * built on every call and stored as the tag.
 */
package battery.doctor.fastcharge.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import battery.doctor.fastcharge.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppToggleAdapter extends ArrayAdapter {

    private Activity activity;
    private ArrayList items;
    private int itemLayout;
    private Typeface typeface;

    public AppToggleAdapter(Activity activity, int layout, ArrayList items) {
        super(activity, layout, items);
        this.activity = activity;
        this.itemLayout = layout;
        this.items = items;
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(this.itemLayout, null);
        }
        AppToggleViewHolder appToggleViewHolder = new AppToggleViewHolder(this, view);
        AppInfo appInfo = (AppInfo) this.items.get(position);
        appToggleViewHolder.name.setTypeface(this.typeface);
        appToggleViewHolder.type.setTypeface(this.typeface);
        view.setTag(appToggleViewHolder);
        if (appInfo.getIcon() != null) {
            // Same icon handling as the other app adapters: the drawable is Glide's placeholder
            // with a 60 by 60 override, and a null icon leaves the recycled image in place.
            Glide.with(this.activity).load("").placeholder(appInfo.getIcon()).override(60, 60).into(appToggleViewHolder.icon);
        }
        if (appInfo.getLabel() != null) {
            appToggleViewHolder.name.setText(appInfo.getLabel());
        }
        else {
            appToggleViewHolder.name.setText(appInfo.getPackageName());
        }
        appToggleViewHolder.type.setText(appInfo.getAppType());
        if (appInfo.isChecked()) {
            appToggleViewHolder.check.setImageResource(R.drawable.icon_remove_app);
            // Both branches set the image and the tint because a recycled row still carries the
            // previous row's values.
            appToggleViewHolder.check.setColorFilter(Color.parseColor("#F44336"));
            return view;
        }
        else {
            appToggleViewHolder.check.setImageResource(R.drawable.icon_add_app);
            appToggleViewHolder.check.setColorFilter(Color.parseColor("#2196F3"));
            return view;
        }
    }
}
