/*
 * Lists apps with their running state and memory share, and wires each row's stop button to open
 * the system settings page for that app. For each row it reads total memory from /proc/meminfo,
 * turns the app's kilobyte figure into a percent of that total, and shows it as text and on a
 * progress bar. The row position is stored as the stop button's tag, and StopAppClickListener uses
 * it to find the app in items. items and activity are package-visible, which lets that listener
 * reach them.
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

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class RunningAppAdapter extends ArrayAdapter {

    /**
     * Set by StopAppClickListener when the settings page opens, so the position and package of the
     * last app sent there stay readable by other code afterwards.
     */
    public static int selectedPosition;
    public static String selectedPackage;

    Activity activity;
    ArrayList items;
    private int itemLayout;
    private Typeface typeface;
    /**
     * Overwritten on every getView call, so it holds the value for the last row drawn.
     */
    float percent;
    private int totalMemoryMb;

    public RunningAppAdapter(Activity activity, int layout, ArrayList items) {
        super(activity, layout, items);
        this.activity = activity;
        this.itemLayout = layout;
        this.items = items;
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/Roboto-Light.ttf");
    }

    // Reads the first line of /proc/meminfo and returns its value divided by 1024, or -1 on failure.
    public long readTotalMemory() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
            String line = bufferedReader.readLine();
            // The first /proc/meminfo line has the form "MemTotal: <value> kB", so splitting on
            // whitespace puts the number at index 1; integer division by 1024 gives whole
            // megabytes, turning 3882456 into 3791.
            totalMemoryMb = Integer.valueOf(line.split("\\s+")[1]).intValue() / 1024;
            bufferedReader.close();
            return totalMemoryMb;
        }
        catch (IOException e) {
            return -1;
        }
    }

    public View getView(int pos, View view, ViewGroup parent) {
        RunningAppViewHolder runningAppViewHolder;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(this.itemLayout, null);
        }
        runningAppViewHolder = new RunningAppViewHolder(this, view);
        AppInfo appInfo = (AppInfo) this.items.get(pos);
        view.setTag(runningAppViewHolder);
        // The position tag lets one listener class serve every row and still know which item was
        // tapped.
        runningAppViewHolder.stopButton.setTag(Integer.valueOf(pos));
        if (appInfo.getIcon() != null) {
            Glide.with(this.activity).load("").placeholder(appInfo.getIcon()).override(60, 60).into(runningAppViewHolder.icon);
        }
        if (appInfo.getLabel() != null) {
            runningAppViewHolder.name.setText(appInfo.getLabel());
        }
        else {
            runningAppViewHolder.name.setText(appInfo.getPackageName());
        }
        // Stopped apps get a disabled button, so only running apps can open the settings page from
        // their row.
        if (appInfo.running) {
            runningAppViewHolder.stopButton.setEnabled(true);
            runningAppViewHolder.status.setText(R.string.running);
        }
        else {
            runningAppViewHolder.stopButton.setEnabled(false);
            runningAppViewHolder.status.setText(R.string.stoped);
        }
        // A new listener is created on each call; it takes the position from the button's tag, not
        // from this call.
        runningAppViewHolder.stopButton.setOnClickListener(new StopAppClickListener(this));
        int memory = ((AppInfo) this.items.get(pos)).getMemory();
        // Total memory is read from the file again for every row drawn.
        long total = readTotalMemory();
        // memory is in kB and total in MB, so the kB are turned into a fractional MB first; a
        // total of -1 makes the result negative.
        percent = memory / 1024.0f * 100.0f / total;
        // Example: 51200 kB against a total of 2048 MB gives 50 / 2048 * 100 = 2.44, shown as
        // "2.4%".
        String percentText = String.format("%.1f", percent);
        runningAppViewHolder.percent.setText(percentText + "%");
        // The percent is cut to an integer before it is multiplied by 5, so 2.44 gives progress 10
        // and anything under 1 percent gives 0.
        runningAppViewHolder.progressBar.setProgress(((int) percent) * 5);
        runningAppViewHolder.name.setTypeface(this.typeface);
        runningAppViewHolder.status.setTypeface(this.typeface);
        runningAppViewHolder.percent.setTypeface(this.typeface);
        runningAppViewHolder.stopButton.setTypeface(this.typeface);
        return view;
    }
}
