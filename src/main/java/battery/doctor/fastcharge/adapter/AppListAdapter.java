/*
 * Builds each row of an app list from AppInfo items. Each row shows an icon, the label (or the
 * package name when the label is null), the app type, a size text scaled to kB, MB or GB, and a
 * checked or unchecked image. A row view is inflated only when none is passed in, but a fresh
 * AppViewHolder is built on every call and stored as the view's tag. The Roboto Light typeface
 * loaded in the constructor is applied to all three text views.
 */
package battery.doctor.fastcharge.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import battery.doctor.fastcharge.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter {

    private Activity activity;
    private ArrayList items;
    private int itemLayout;
    private Typeface typeface;

    public AppListAdapter(Activity activity, int layout, ArrayList items) {
        super(activity, layout, items);
        this.activity = activity;
        this.itemLayout = layout;
        this.items = items;
        // Loaded once per adapter from the app's assets, so every row shares one Typeface object.
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Roboto-Light.ttf");
    }

    public View getView(int pos, View view, ViewGroup parent) {
        AppViewHolder appViewHolder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(this.itemLayout, null);
        }
        // Built on every call, including for recycled views, so the child-view lookups run each
        // time.
        appViewHolder = new AppViewHolder(this, view);
        AppInfo appInfo = (AppInfo) this.items.get(pos);
        view.setTag(appViewHolder);
        if (appInfo.getIcon() != null) {
            // The app icon goes in as Glide's placeholder for an empty load with a 60 by 60
            // override; a row whose icon is null skips this and keeps the image the recycled view
            // already held.
            Glide.with(this.activity).load("").placeholder(appInfo.getIcon()).override(60, 60).into(appViewHolder.icon);
        }
        if (appInfo.getLabel() != null) {
            appViewHolder.name.setText(appInfo.getLabel());
        }
        else {
            appViewHolder.name.setText(appInfo.getPackageName());
        }
        appViewHolder.type.setText(appInfo.getAppType());
        // Memory is read as kilobytes: 512 shows as "512" plus the kB string, 2048 as 2.00 MB, and
        // 3145728 as 3.00 GB after dividing by 1048576, which is 1024 squared.
        double size = ((AppInfo) this.items.get(pos)).getMemory();
        if (size < 1024.0d) {
            appViewHolder.size.setText(((int) size) + this.activity.getString(R.string.kb));
        }
        else if (size / 1024.0 < 1024.0) {
            // The unit string is appended to the format pattern, and String.format uses the
            // default locale, so the decimal separator follows the device language.
            appViewHolder.size.setText(String.format("%.2f" + this.activity.getString(R.string.mb), size / 1024.0));
        }
        else {
            appViewHolder.size.setText(String.format("%.2f" + this.activity.getString(R.string.gb), size / 1048576.0));
        }
        if (appInfo.isChecked()) {
            appViewHolder.check.setImageResource(R.drawable.checked);
        }
        else {
            appViewHolder.check.setImageResource(R.drawable.unchecked);
        }
        appViewHolder.name.setTypeface(this.typeface);
        appViewHolder.size.setTypeface(this.typeface);
        appViewHolder.type.setTypeface(this.typeface);
        return view;
    }
}
