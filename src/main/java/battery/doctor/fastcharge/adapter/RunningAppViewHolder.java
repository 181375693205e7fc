/*
 * Holds the icon, name, status, stop button, progress bar and percent views of one
 * RunningAppAdapter row, looked up by id when built. The stop button is typed as a TextView, so
 * the layout may use any TextView subclass for it; the adapter sets its tag, enabled state,
 * typeface and click listener.
 */
package battery.doctor.fastcharge.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import battery.doctor.fastcharge.R;

class RunningAppViewHolder {

    final RunningAppAdapter adapter;
    ImageView icon;
    TextView name;
    TextView percent;
    ProgressBar progressBar;
    TextView status;
    TextView stopButton;


    RunningAppViewHolder(RunningAppAdapter runningAppAdapter, View view) {
        this.adapter = runningAppAdapter;
        this.icon = (ImageView) view.findViewById(R.id.img_icon);
        this.name = (TextView) view.findViewById(R.id.tv_app_name);
        this.status = (TextView) view.findViewById(R.id.tv_status);
        this.stopButton = (TextView) view.findViewById(R.id.btn_stop);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        this.percent = (TextView) view.findViewById(R.id.tv_percent);
    }
}
