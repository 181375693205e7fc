package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.util.ProgressWheel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

/**
 * Cool down CPU screen. CoolDownTask stops the background apps that are not on the ignore list,
 * naming each on the scan line as the wheel fills; then the cooled status and the done button show.
 */
public class CoolDownCPUActivity extends Activity {

    /** True while CoolDownTask runs; back is ignored meanwhile. */
    volatile boolean isScanning;
    List<String> whiteList;
    int progressStep;

    ProgressWheel progressView;
    TextView scanText;
    TextView statusText;
    View progressLayout;
    View doneLayout;
    View doneButton;

    InterstitialAd interstitialAd;
    boolean adShown;
    /**
     * Starts true, so the process is killed on exit unless KILL is passed as false.
     */
    private boolean killOnExit = true;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.cool_down_cpu_activity);
        // Without extras (widget) the process ends with the screen, as on Clean Junk.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Extras without a KILL key give false, which keeps the process alive.
            killOnExit = extras.getBoolean("KILL");
        }
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        interstitialAd.setAdListener(new CoolDownAdListener(this, getApplicationContext()));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        progressView = (ProgressWheel) findViewById(R.id.progress_bar_cool_down);
        scanText = (TextView) findViewById(R.id.tv_scanning);
        statusText = (TextView) findViewById(R.id.tv_cool_status);
        progressLayout = findViewById(R.id.ll_cool_progress);
        doneLayout = findViewById(R.id.ll_cool_done);
        doneButton = findViewById(R.id.ll_btn_done);
        doneButton.setOnClickListener(new CoolDownDoneClickListener(this));
        // The ignore list is read before CoolDownTask starts, so the task can leave those apps
        // running.
        whiteList = new SettingsStore(getApplicationContext()).getIgnoredApps();
        // The step count starts from 0 each time the screen is created.
        progressStep = 0;
        new CoolDownTask(this).execute();
    }

    @Override
    public void onBackPressed() {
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
