/*
 * Shows a junk-cleaning screen. On creation it reads the KILL extra, loads an interstitial ad,
 * binds and themes the views and tints the status bar, then shows used and total storage. It then
 * places a ResultViews fragment in the detail layout and starts a JunkScanTask that gets that
 * fragment and junkModel, with a CleanJunkCallback attached. The back, boost and done buttons all
 * share one click listener. Both finish and onDestroy cancel the scan, and onDestroy also empties
 * the item lists and can end the whole process.
 */
package battery.doctor.fastcharge.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.junk.JunkResultFragment;
import battery.doctor.fastcharge.junk.JunkScanTask;
import battery.doctor.fastcharge.junk.ResultViews;
import battery.doctor.fastcharge.util.ProgressWheel;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CleanJunkActivity extends android.support.v4.app.FragmentActivity {

    /**
     * Fields get their starting values here rather than where they are declared; killOnExit and
     * clearSystemCache both start true.
     */
    public CleanJunkActivity()
    {
        junkCount = 0;
        cachedItems = new ArrayList();
        selectedItems = new ArrayList();
        availableBytes = 0L;
        totalBytes = 0L;
        killOnExit = true;
        resultItems = new ArrayList();
        clearSystemCache = true;
        // Created here so the listener exists before bindViews attaches it to the three buttons.
        clickListener = new CleanJunkClickListener(this);
    }

    /**
     * The result comes from hasPermission, called with the cache-clearing permission name; the
     * context plays no part.
     */
    public static boolean hasClearCachePermission(Context context)
    {
        return hasPermission(context, "android.permission.CLEAR_APP_CACHE");
    }

    // The permission is always treated as granted.
    private static boolean hasPermission(Context context, String s)
    {
        return true;
    }

    /**
     * Counts bytes on the data partition, then adds external storage only on API 11+ when it is
     * not emulated. Emulated external storage is backed by the data partition, so adding it would
     * count the same space twice. It writes to two TextViews, so bindViews must have run first.
     */
    private void updateStorageInfo()
    {
        StatFs statfs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Both factors are cast to long before multiplying so large partitions cannot overflow
        // int: 4,000,000 blocks of 4096 bytes give 16,384,000,000 bytes, above the int maximum.
        availableBytes = (long)statfs.getAvailableBlocks() * (long)statfs.getBlockSize();
        totalBytes = (long)statfs.getBlockCount() * (long)statfs.getBlockSize();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB && !Environment.isExternalStorageEmulated())
        {
            StatFs statfs1 = new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath());
            totalBytes = totalBytes + (long)statfs1.getBlockCount() * (long)statfs1.getBlockSize();
            availableBytes = availableBytes + (long)statfs1.getAvailableBlocks() * (long)statfs1.getBlockSize();
        }
        // Dividing by 1048576 (2^20) gives mebibytes. Below 1024 the total is shown as whole MB,
        // with the fraction cut off; otherwise it is shown as GB with two decimals. For example,
        // 3,221,225,472 bytes gives d = 3072, which is shown as "/3.00" plus the gb string.
        double d = (double)totalBytes / 1048576D;
        if (d < 1024D)
        {
            totalRamText.setText((new StringBuilder()).append("/").append((int)d).append(getString(R.string.mb)).toString());
        } else
        {
            totalRamText.setText(String.format((new StringBuilder()).append("/%.2f").append(getString(R.string.gb)).toString(), new Object[] {
                Double.valueOf(d / 1024D)
            }));
        }
        // Used space is total minus available; 2048 MB used gives "2.00" plus the gb string.
        // Unlike the total, this text has no leading slash.
        double d1 = (double)(totalBytes - availableBytes) / 1048576D;
        if (d1 < 1024D)
        {
            currentRamText.setText((new StringBuilder()).append((int)d1).append(getString(R.string.mb)).toString());
            return;
        } else
        {
            currentRamText.setText(String.format((new StringBuilder()).append("%.2f").append(getString(R.string.gb)).toString(), new Object[] {
                Double.valueOf(d1 / 1024D)
            }));
            return;
        }
    }

    /**
     * On API 19+ this makes the status bar translucent, then sizes the given view to the status
     * bar height and fills it with the colour, so the view shows through behind the bar. On older
     * versions it does nothing. onCreate calls it only below API 21.
     */
    public void applyStatusBarTint(View view, int i)
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int j = getStatusBarHeight();
            view.getLayoutParams().height = j;
            view.setBackgroundColor(i);
        }
    }

    /**
     * Only stores the three values in fields; no other work happens here.
     */
    public void setJunkData(ArrayList paths, boolean clearSystemCache, String cleanedSize)
    {
        this.cleanedSize = cleanedSize;
        junkList = paths;
        this.clearSystemCache = clearSystemCache;
    }

    /**
     * The task field is nulled after cancelling, so the null check in onDestroy skips a second
     * cancel of the same task.
     */
    @Override
    public void finish()
    {
        super.finish();
        if (scanTask != null)
        {
            scanTask.cancel(true);
        }
        scanTask = null;
    }

    public int getStatusBarHeight()
    {
        // getIdentifier returns 0 when no such dimen exists, and the method then reports a height
        // of 0.
        int i = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (i > 0)
        {
            return getResources().getDimensionPixelSize(i);
        } else
        {
            return 0;
        }
    }

    /**
     * loadAd starts the request at once. The builder registers one test device id, so that device
     * receives test ads.
     */
    public void initAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_unit_id));
        CleanJunkAdListener adListener = new CleanJunkAdListener(this, this);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(new AdRequest.Builder().addTestDevice("58064976BEBF91753CD14BD38A88710D").build());
    }

    /**
     * Must run after setContentView and before applyTheme and updateStorageInfo, which use the
     * views stored here. The Light typeface goes on every text except the title, which gets
     * Regular. The boost button starts unclickable.
     */
    public void bindViews()
    {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface typeface1 = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        iconBackButton = (LinearLayout)findViewById(R.id.icon_back);
        boostProgressWheel = (ProgressWheel)findViewById(R.id.progress_bar_boost_done);
        boostingDoneImage = (ImageView)findViewById(R.id.img_boosting_done);
        doneButton = (LinearLayout)findViewById(R.id.ll_btn_done);
        batteryInfoButton = (FrameLayout)findViewById(R.id.button_battery_info);
        scanFinishText = (TextView)findViewById(R.id.tv_ram_scan_finish);
        currentRamText = (TextView)findViewById(R.id.tv_ram_current);
        totalRamText = (TextView)findViewById(R.id.tv_ram_total);
        ramUnitText = (TextView)findViewById(R.id.tv_ram_unit);
        scanFinishText.setTypeface(typeface);
        currentRamText.setTypeface(typeface);
        totalRamText.setTypeface(typeface);
        ramUnitText.setTypeface(typeface);
        scanningText = (TextView)findViewById(R.id.tv_scanning);
        boostCompleteInfoText = (TextView)findViewById(R.id.tv_boost_complete_info);
        scanningText.setTypeface(typeface);
        boostCompleteInfoText.setTypeface(typeface);
        boostButton = (LinearLayout)findViewById(R.id.btn_boost);
        boostView = (FrameLayout)findViewById(R.id.view_boost);
        boostAnimationView = (ImageView)findViewById(R.id.img_ram_boost);
        iconBackButton.setOnClickListener(clickListener);
        boostButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
        boostButton.setClickable(false);
        actionBarFrame = (LinearLayout)findViewById(R.id.frameview_actionbar);
        ramInfoLayout = (LinearLayout)findViewById(R.id.ll_view_ram_info);
        TextView textview = (TextView)findViewById(R.id.title_name);
        TextView textview1 = (TextView)findViewById(R.id.tv_ram_freeable);
        TextView textview2 = (TextView)findViewById(R.id.tv_done);
        textview.setTypeface(typeface1);
        textview1.setTypeface(typeface);
        textview2.setTypeface(typeface);
    }

    public void applyTheme()
    {
        // A value that is not an integer string makes parseInt throw. A number outside 1–6 falls
        // to default: the shared ActivityQC colours keep their previous values and both background
        // ids stay 0.
        switch (Integer.parseInt(settingsStore.getValue("THEMES")))
        {
        default:
            break;

        case 1:
            // ActivityQC's colour fields are static, so the chosen palette stays in place for
            // other code after this screen closes.
            ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_grey_1);
            ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_grey_2);
            ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_grey_3);
            ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_grey_4);
            ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_grey_5);
            themeBackgroundRes = R.drawable.bg_grey;
            themeBackgroundAltRes = R.drawable.bg_grey_2;
            break;

        case 2:
            ActivityQC.themeColor1 = getResources().getColor(R.color.color_idigo_1);
            ActivityQC.themeColor2 = getResources().getColor(R.color.color_idigo_2);
            ActivityQC.themeColor3 = getResources().getColor(R.color.color_idigo_3);
            ActivityQC.themeColor4 = getResources().getColor(R.color.color_idigo_4);
            ActivityQC.themeColor5 = getResources().getColor(R.color.color_idigo_5);
            themeBackgroundRes = R.drawable.bg_idigo;
            themeBackgroundAltRes = R.drawable.bg_idigo_2;
            break;

        case 3:
            ActivityQC.themeColor1 = getResources().getColor(R.color.color_pink_1);
            ActivityQC.themeColor2 = getResources().getColor(R.color.color_pink_2);
            ActivityQC.themeColor3 = getResources().getColor(R.color.color_pink_3);
            ActivityQC.themeColor4 = getResources().getColor(R.color.color_pink_4);
            ActivityQC.themeColor5 = getResources().getColor(R.color.color_pink_5);
            themeBackgroundRes = R.drawable.bg_pink;
            themeBackgroundAltRes = R.drawable.bg_pink_2;
            break;

        case 4:
            ActivityQC.themeColor1 = getResources().getColor(R.color.color_deep_purole_1);
            ActivityQC.themeColor2 = getResources().getColor(R.color.color_deep_purole_2);
            ActivityQC.themeColor3 = getResources().getColor(R.color.color_deep_purole_3);
            ActivityQC.themeColor4 = getResources().getColor(R.color.color_deep_purole_4);
            ActivityQC.themeColor5 = getResources().getColor(R.color.color_deep_purole_5);
            themeBackgroundRes = R.drawable.bg_deep_purole;
            themeBackgroundAltRes = R.drawable.bg_deep_purole_2;
            break;

        case 5:
            ActivityQC.themeColor1 = getResources().getColor(R.color.color_cyan_1);
            ActivityQC.themeColor2 = getResources().getColor(R.color.color_cyan_2);
            ActivityQC.themeColor3 = getResources().getColor(R.color.color_cyan_3);
            ActivityQC.themeColor4 = getResources().getColor(R.color.color_cyan_4);
            ActivityQC.themeColor5 = getResources().getColor(R.color.color_cyan_5);
            themeBackgroundRes = R.drawable.bg_cyan;
            themeBackgroundAltRes = R.drawable.bg_cyan_2;
            break;

        case 6:
            ActivityQC.themeColor1 = getResources().getColor(R.color.color_blue_1);
            ActivityQC.themeColor2 = getResources().getColor(R.color.color_blue_2);
            ActivityQC.themeColor3 = getResources().getColor(R.color.color_blue_3);
            ActivityQC.themeColor4 = getResources().getColor(R.color.color_blue_4);
            ActivityQC.themeColor5 = getResources().getColor(R.color.color_blue_5);
            themeBackgroundRes = R.drawable.bg_blue;
            themeBackgroundAltRes = R.drawable.bg_blue_2;
            break;
        }
        // With an id of 0, setBackgroundResource removes the background, so an unknown theme
        // leaves these three views with no background.
        actionBarFrame.setBackgroundResource(themeBackgroundRes);
        ramInfoLayout.setBackgroundResource(themeBackgroundAltRes);
        boostView.setBackgroundResource(themeBackgroundRes);
        // The scanning text uses the third shade of the palette, while onCreate uses the second
        // shade for the status bar.
        scanningText.setTextColor(ActivityQC.themeColor3);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super so that the slide-out and fade animations replace the default exit
        // transition.
        overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.clean_junk_activity);
        Bundle bundle1 = getIntent().getExtras();
        if (bundle1 != null)
        {
            // getBoolean returns false when the key is missing. So killOnExit stays true only when
            // the intent carries no extras at all.
            killOnExit = bundle1.getBoolean("KILL");
        }
        settingsStore = new SettingsStore(getApplicationContext());
        initAd();
        bindViews();
        applyTheme();
        // Both branches read themeColor2, so applyTheme must run before this.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // Required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        } else
        {
            applyStatusBarTint(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
        }
        // Asks the system to close open system dialogs and the notification shade.
        sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Looks up the hidden PackageManager API used to free cache storage.
        try
        {
            Class aclass[] = new Class[2];
            aclass[0] = Long.TYPE;
            aclass[1] = IPackageDataObserver.class;
            // The method looked up takes a long and an IPackageDataObserver. If the lookup fails,
            // freeStorageMethod stays null and creation goes on.
            freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", aclass);
        }
        catch (NoSuchMethodException nosuchmethodexception)
        {
            nosuchmethodexception.printStackTrace();
        }
        updateStorageInfo();
        detailFragment = new ResultViews();
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.layout_detail, detailFragment);
        fragmentTransaction.commit();
        // Run now, so a result list the system restored after a rotation is replaced before it
        // builds its view without its data.
        getSupportFragmentManager().executePendingTransactions();
        // The task receives the fragment only after the transaction has run. junkModel is passed
        // as it stands, because nothing in this class assigns it.
        scanTask = new JunkScanTask(this, detailFragment, junkModel);
        scanTask.execute(new Void[0]);
        scanTask.setCallback(new CleanJunkCallback(this));
    }

    @Override
    public void onDestroy()
    {
        // Drops the ad reference so this activity no longer holds it.
        interstitialAd = null;
        if (cachedItems != null)
        {
            // Each list is emptied and its field nulled, so any code that reads these public
            // fields after destruction sees null.
            cachedItems.clear();
            cachedItems = null;
        }
        if (selectedItems != null)
        {
            selectedItems.clear();
            selectedItems = null;
        }
        // A rotation destroys the screen without finish, so the scan is cancelled here too.
        if (scanTask != null)
        {
            scanTask.cancel(true);
        }
        super.onDestroy();
        // Ends the whole process when the activity was started with KILL set, but not when a
        // rotation rebuilds it.
        if (killOnExit && !isChangingConfigurations())
        {
            // killProcess ends every component in the process, not just this activity.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Views for the boost area; bindViews looks them up from the layout.
     */
    FrameLayout boostView;
    ImageView boostingDoneImage;
    ProgressWheel boostProgressWheel;
    LinearLayout doneButton;

    ResultViews detailFragment;
    /**
     * Set only when the reflective lookup in onCreate succeeds; otherwise it stays null.
     */
    Method freeStorageMethod;

    /**
     * Text of the cleaned size, supplied through setJunkData.
     */
    String cleanedSize;
    public JunkResultFragment junkModel;

    /**
     * Paths supplied through setJunkData; clearSystemCache arrives with them.
     */
    ArrayList junkList;
    ImageView boostAnimationView;
    boolean clearSystemCache;
    InterstitialAd interstitialAd;
    /**
     * Set from the KILL extra; when true, onDestroy ends the process unless a configuration change
     * is rebuilding the screen.
     */
    private boolean killOnExit;
    public ArrayList resultItems;
    public ArrayList cachedItems;
    android.support.v4.app.FragmentTransaction fragmentTransaction;
    public ArrayList selectedItems;
    JunkScanTask scanTask;
    /**
     * Drawable for the RAM info panel; it is 0 unless applyTheme matched a theme from 1 to 6.
     */
    private int themeBackgroundAltRes;

    View.OnClickListener clickListener;
    /**
     * These hold internal plus non-emulated external storage, in bytes, as summed by
     * updateStorageInfo.
     */
    long availableBytes;
    long totalBytes;
    private LinearLayout iconBackButton;
    public LinearLayout boostButton;
    private LinearLayout ramInfoLayout;
    private LinearLayout actionBarFrame;
    /**
     * Drawable shared by the action bar and the boost view, chosen together with the alternate one
     * above.
     */
    private int themeBackgroundRes;
    private SettingsStore settingsStore;
    private TextView ramUnitText;
    private TextView totalRamText;
    private TextView currentRamText;
    private TextView scanFinishText;
    FrameLayout batteryInfoButton;

    private TextView scanningText;
    TextView boostCompleteInfoText;
    /**
     * Starts at 0 in the constructor; nothing shown here changes it.
     */
    int junkCount;
}
