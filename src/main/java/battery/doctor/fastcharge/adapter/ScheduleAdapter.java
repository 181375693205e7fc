/*
 * Renders scheduled mode entries from ScheduleItem objects, one row per item. Each row shows the
 * start and end times as zero-padded HH:MM, the mode name looked up by id in SettingsStore, a
 * radio image for the enabled flag, and a "more" area whose tag is the row position. A tap on that
 * area goes through ScheduleItemClickListener, which opens the editor for that position. A row
 * view is inflated only when none is passed in, and the divider is hidden only on the last row.
 */
package battery.doctor.fastcharge.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.activity.ScheduleSettingActivity;
import battery.doctor.fastcharge.settings.SettingsStore;

import java.util.ArrayList;

public class ScheduleAdapter extends ArrayAdapter {

    ScheduleSettingActivity activity;
    private int itemLayout;
    private ArrayList items;
    private Typeface typeface;
    /**
     * Created once per adapter and queried on every getView call to turn a mode id into a name.
     */
    private SettingsStore modeDatabase;
    private int position;

    public ScheduleAdapter(ScheduleSettingActivity activity, int layout, ArrayList items, int i) {
        super(activity, layout, items);
        this.activity = activity;
        this.itemLayout = layout;
        this.items = items;
        this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Roboto-Light.ttf");
        this.modeDatabase = new SettingsStore(this.activity);
    }

    public View getView(int pos, View view, ViewGroup parent) {
        this.position = pos;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(this.itemLayout, null);
        }
        ScheduleViewHolder scheduleViewHolder = new ScheduleViewHolder(this, view);
        view.setTag(scheduleViewHolder);
        ScheduleItem scheduleItem = (ScheduleItem) this.items.get(pos);
        scheduleViewHolder.time.setTypeface(this.typeface);
        scheduleViewHolder.mode.setTypeface(this.typeface);
        if (pos == this.items.size() - 1) {
            scheduleViewHolder.divider.setVisibility(View.GONE);
        }
        else {
            scheduleViewHolder.divider.setVisibility(View.VISIBLE);
        }
        // Each part below 10 gets a leading zero, so 7, 5, 22 and 30 render as "07:05 - 22:30";
        // values of 10 and above are appended unchanged.
        scheduleViewHolder.time.setText(new StringBuilder()
                .append(scheduleItem.getStartHour() < 10 ? "0" + scheduleItem.getStartHour() : Integer.valueOf(scheduleItem.getStartHour())).append(":")
                .append(scheduleItem.getStartMinute() < 10 ? "0" + scheduleItem.getStartMinute() : Integer.valueOf(scheduleItem.getStartMinute()))
                .append(" - ")
                .append(scheduleItem.getEndHour() < 10 ? "0" + scheduleItem.getEndHour() : Integer.valueOf(scheduleItem.getEndHour()))
                .append(":")
                .append(scheduleItem.getEndMinute() < 10 ? "0" + scheduleItem.getEndMinute() : Integer.valueOf(scheduleItem.getEndMinute())).toString());
        // Takes the first match for the mode id and expects at least one match. The three built-in
        // English names are swapped below for localized strings, and any other name is shown as
        // stored.
        String modeName = this.modeDatabase.getModes(String.valueOf(scheduleItem.getModeId())).get(0).getName();
        if (modeName.equals("Normal Mode")) {
            scheduleViewHolder.mode.setText(R.string.mode_normal);
        }
        else if (modeName.equals("Sleep Mode")) {
            scheduleViewHolder.mode.setText(R.string.mode_sleep);
        }
        else if (modeName.equals("Extra Mode")) {
            scheduleViewHolder.mode.setText(R.string.mode_extra);
        }
        else {
            scheduleViewHolder.mode.setText(modeName);
        }
        scheduleViewHolder.moreIcon.setColorFilter(ActivityQC.themeColor3);
        // ScheduleItemClickListener reads this position tag back and sends it as the "modeEdit"
        // extra.
        scheduleViewHolder.moreLayout.setTag(pos);
        scheduleViewHolder.moreLayout.setOnClickListener(new ScheduleItemClickListener(this));
        // Enabled schedules get the checked radio in the theme color and disabled ones the
        // unchecked radio in gray; both branches set the image and the tint because rows are
        // recycled.
        if (scheduleItem.isEnabled()) {
            scheduleViewHolder.checkIcon.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(),
                    this.activity.getResources().getIdentifier("radio_button_checked", "drawable", this.activity.getPackageName())));
            scheduleViewHolder.checkIcon.setColorFilter(ActivityQC.themeColor3);
            return view;
        }
        else {
            scheduleViewHolder.checkIcon.setImageBitmap(BitmapFactory.decodeResource(this.activity.getResources(),
                    this.activity.getResources().getIdentifier("radio_button_uncheck", "drawable", this.activity.getPackageName())));
            scheduleViewHolder.checkIcon.setColorFilter(this.activity.getResources().getColor(R.color.color_text_gray));
            return view;
        }
    }
}
