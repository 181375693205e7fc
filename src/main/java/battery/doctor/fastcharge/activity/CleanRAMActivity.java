package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppListAdapter;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.ProgressWheel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Clean RAM screen. AppListLoadTask lists the running apps with their memory, ticked unless they
 * are on the ignore list; a tap toggles a row and the ignore list (SelectItemClickListener). Boost
 * stops the ticked apps and shows the memory freed (CleanRAMClickListener, CleanRamTask).
 */
public class CleanRAMActivity extends Activity {

    ArrayList runningApps;
    ArrayList displayedApps;
    List<String> ignoredPackages;
    SettingsStore ignoreStore;
    PackageManager packageManager;
    ActivityManager memoryActivityManager;
    ActivityManager processActivityManager;
    List<ActivityManager.RunningAppProcessInfo> runningProcesses;
    /** Memory of the ticked rows in kB. */
    long selectedMemory;
    /** Memory in kB of the apps stopped by the last boost. */
    long freedMemory;
    boolean loaded;
    boolean cleanFinished;
    int progressStep;

    TextView progressText;
    View loadingView;
    ListView listView;
    AppListAdapter adapter;
    View contentLayout;
    TextView selectedMemoryText;
    View boostButton;
    View boostView;
    ImageView boostAnimationView;
    ProgressWheel progressView;
    View progressLayout;
    View doneLayout;
    TextView resultText;
    View doneButton;

    InterstitialAd interstitialAd;
    boolean adShown;
    /**
     * Starts true, so the process is killed on exit unless the caller passes KILL as false.
     */
    private boolean killOnExit = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.clean_ram_activity);
        // Without extras (widget, notification) the process ends with the screen, as on Clean Junk.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras without a KILL key give false here, so the process is then kept alive.
            killOnExit = extras.getBoolean("KILL");
        }
        initAd();
        bindViews();
        // The ignore list is read before the load task starts, because the task ticks each row
        // against it.
        ignoreStore = new SettingsStore(getApplicationContext());
        ignoredPackages = ignoreStore.getIgnoredApps();
        runningApps = new ArrayList();
        displayedApps = new ArrayList();
        // AppListLoadTask is a raw AsyncTask whose doInBackground casts its arguments to String[].
        new AppListLoadTask(this).execute(new String[0]);
    }

    void initAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        interstitialAd.setAdListener(new CleanRAMAdListener(this, getApplicationContext()));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    void bindViews() {
        CleanRAMClickListener clickListener = new CleanRAMClickListener(this);
        findViewById(R.id.icon_back).setOnClickListener(clickListener);
        boostButton = findViewById(R.id.btn_boost);
        boostButton.setOnClickListener(clickListener);
        // Boost stays off until the list has loaded.
        boostButton.setClickable(false);
        doneButton = findViewById(R.id.ll_btn_done);
        doneButton.setOnClickListener(clickListener);
        progressText = (TextView) findViewById(R.id.tv_load_percent);
        loadingView = findViewById(R.id.progress_loading);
        contentLayout = findViewById(R.id.ll_app_list);
        listView = (ListView) findViewById(R.id.list_running_apps);
        listView.setOnItemClickListener(new SelectItemClickListener(this));
        listView.setOnItemLongClickListener(new ItemLongClickConsumer(this));
        selectedMemoryText = (TextView) findViewById(R.id.tv_selected_memory);
        boostView = findViewById(R.id.view_boost);
        boostAnimationView = (ImageView) findViewById(R.id.img_ram_boost);
        progressView = (ProgressWheel) findViewById(R.id.progress_bar_boost_done);
        progressLayout = findViewById(R.id.ll_boost_progress);
        doneLayout = findViewById(R.id.ll_boost_done);
        resultText = (TextView) findViewById(R.id.tv_boost_result);
    }

    /**
     * Shows selectedMemory (kB) with the rows' rule: whole KB under 1024, then MB, then GB.
     */
    void updateSelectedMemory() {
        // For example, 512 kB shows "512" plus kb, 2048 kB shows "2.00" plus mb, and 1572864 kB
        // shows "1.50" plus gb. The MB branch covers sizes under 1048576 kB.
        double size = selectedMemory;
        if (size < 1024.0d) {
            selectedMemoryText.setText(((int) size) + getString(R.string.kb));
        } else if (size / 1024.0 < 1024.0) {
            // String.format uses the default locale, so the decimal separator can be a comma.
            selectedMemoryText.setText(String.format("%.2f" + getString(R.string.mb), size / 1024.0));
        } else {
            selectedMemoryText.setText(String.format("%.2f" + getString(R.string.gb), size / 1048576.0));
        }
    }

    /**
     * Back waits while a boost runs: the overlay is up and CleanRamTask has not finished.
     */
    @Override
    public void onBackPressed() {
        if (boostView.getVisibility() == View.VISIBLE && !cleanFinished) {
            return;
        }
        super.onBackPressed();
        // The exit animation plays only when back actually closes the screen.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        // The ad is dropped before teardown.
        interstitialAd = null;
        super.onDestroy();
        // killProcess ends the whole app process, so any other open screens and running tasks end
        // with it.
        if (killOnExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
