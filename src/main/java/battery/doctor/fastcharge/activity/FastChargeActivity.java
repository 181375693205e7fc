package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.AppSettings;
import battery.doctor.fastcharge.util.ProgressWheel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Fast charge screen. FastChargeScanTask stops the background apps that are not ignored and turns
 * off Wi-Fi, sync, Bluetooth and manual brightness as the fast-charge settings say, then the
 * result shows: "Fast charge boosted" on a charger, "Optimized" without one (the main screen's
 * Optimize). Its callers set FAST_CHARGE_IS_RUNNING.
 */
public class FastChargeActivity extends Activity {

    /** True while FastChargeScanTask runs; back is ignored meanwhile. */
    volatile boolean isScanning;
    List<String> ignoredPackages;
    int progressCount;
    SettingsStore preferences;
    AppSettings deviceController;
    /** No charger was plugged in when the screen opened. */
    boolean isOptimized;

    ProgressWheel progressView;
    TextView scanStatusText;
    View scanLayout;
    TextView resultTitleText;
    View resultLayout;
    View resultDetailView;

    InterstitialAd interstitialAd;
    boolean finishHandled;
    /**
     * Starts true, so the process is killed on exit unless KILL is passed as false.
     */
    private boolean killOnExit = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fast_charge_activity);
        // Without extras (notification) the process ends with the screen, as on Clean Junk.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras without a KILL key give false, which keeps the process alive.
            killOnExit = extras.getBoolean("KILL");
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        interstitialAd.setAdListener(new FastChargeAdListener(this, getApplicationContext()));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        progressView = (ProgressWheel) findViewById(R.id.progress_bar_fast_charge);
        scanStatusText = (TextView) findViewById(R.id.tv_scanning);
        scanLayout = findViewById(R.id.ll_scan);
        resultTitleText = (TextView) findViewById(R.id.tv_fast_charge_title);
        resultLayout = findViewById(R.id.ll_result);
        resultDetailView = findViewById(R.id.tv_result_detail);
        findViewById(R.id.ll_btn_done).setOnClickListener(new FastChargeDoneClickListener(this));
        preferences = new SettingsStore(getApplicationContext());
        deviceController = new AppSettings(getApplicationContext());
        // The ignore list is read before FastChargeScanTask starts, so the task can leave those
        // apps running.
        ignoredPackages = preferences.getIgnoredApps();
        // This is read once here, so plugging or unplugging during the scan does not change which
        // result is shown.
        isOptimized = ActivityQC.pluggedType == 0;
        new FastChargeScanTask(this).execute();
    }

    @Override
    public void onBackPressed() {
        // This also keeps the exit animation and any process kill from running mid-scan.
        if (isScanning) {
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        interstitialAd = null;
        super.onDestroy();
        // killProcess ends the whole app process, not just this screen.
        if (killOnExit) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
