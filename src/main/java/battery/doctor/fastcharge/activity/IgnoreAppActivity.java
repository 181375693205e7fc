/*
 * Shows the apps on the ignore list and offers a second list of other apps for adding to it.
 * onCreate binds and themes the views, reads the stored ignored package names and starts
 * InstalledAppsLoadTask. It then attaches listeners: clicks on ignoredListView go to
 * RemoveFromIgnoreListener and clicks on appListView go to AddToIgnoreListener. The lists and
 * adapters are public fields so these helper classes, each built with this activity, can reach
 * them. While editMode is set, Back returns to the ignored list instead of closing the screen.
 * Colors come from the shared static ActivityQC theme fields.
 */
package battery.doctor.fastcharge.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.adapter.AppInfo;
import battery.doctor.fastcharge.circularprogress.CircularProgressView;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.fab.FloatingActionButton;

import java.util.ArrayList;

public class IgnoreAppActivity extends Activity {

    // App lists
    public ArrayList<AppInfo> ignoredApps = new ArrayList<AppInfo>();
    public ArrayList<AppInfo> otherApps = new ArrayList<AppInfo>();

    // Apps added to the ignore list
    public ArrayList<String> ignoredPackages = new ArrayList<String>();

    FloatingActionButton addButton;
    ListView appListView;
    ListView ignoredListView;

    SettingsStore ignoreStore;

    TextView emptyView;
    TextView countText;
    TextView titleText;

    CircularProgressView progressBar;

    private LinearLayout backButton;
    private FrameLayout frameLayout;

    public battery.doctor.fastcharge.adapter.AppToggleAdapter ignoredAdapter;
    public battery.doctor.fastcharge.adapter.AppToggleAdapter otherAdapter;

    boolean editMode = false;
    int lastFirstVisibleItem;

    // Click listener
    View.OnClickListener clickListener = new IgnoreAppClickListener(this);

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode instead of finishing. It restores the title and
        // count, and shows ignoredListView when ignoredApps is non-empty, or the empty text
        // otherwise.
        if (editMode) {
            // The adapter is refreshed before ignoredListView is made visible again, so it draws
            // the current contents of its data.
            ignoredAdapter.notifyDataSetChanged();
            // Adding "" turns the count into a String; passing the int alone would make setText
            // treat it as a resource id.
            countText.setText(ignoredApps.size() + "");
            editMode = false;
            titleText.setText(R.string.app_ignore);
            emptyView.setVisibility(View.GONE);
            if (ignoredApps.size() > 0) {
                appListView.setVisibility(View.GONE);
                ignoredListView.setVisibility(View.VISIBLE);
            } else {
                appListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            addButton.show(true);
        } else {
            super.onBackPressed();
            // The exit animation is set right after finishing so that it replaces the default
            // transition.
            overridePendingTransition(R.anim.slide_out_left, R.anim.fade_out);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ignore_app_activity);
        // Lollipop and later color the status bar directly; older versions fall back to
        // tintStatusBar on a placeholder view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ActivityQC.themeColor2);
        } else {
            tintStatusBar(findViewById(R.id.statusBarBackground), ActivityQC.themeColor2);
        }
        bindViews();
        applyTheme();

        ignoreStore = new SettingsStore(this.getApplicationContext());
        // ignoredPackages is replaced with the stored list before the load task is started.
        ignoredPackages = ignoreStore.getIgnoredApps();

        new InstalledAppsLoadTask(this).execute();

        ignoredListView.setOnItemClickListener(new RemoveFromIgnoreListener(this));

        appListView.setOnItemClickListener(new AddToIgnoreListener(this));

        ignoredListView.setOnScrollListener(new IgnoreAppScrollListener(this));
    }

    public void bindViews() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface typeFaceBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        backButton = (LinearLayout) findViewById(R.id.icon_back);
        backButton.setOnClickListener(clickListener);
        addButton = (FloatingActionButton) findViewById(R.id.fab_add);
        addButton.setOnClickListener(clickListener);
        progressBar = (CircularProgressView) findViewById(R.id.progress_bar);
        ignoredListView = (ListView) findViewById(R.id.list_view);
        appListView = (ListView) findViewById(R.id.list_view_app);
        emptyView = (TextView) findViewById(R.id.tv_no_item);
        countText = (TextView) findViewById(R.id.app_count);
        titleText = (TextView) findViewById(R.id.title_name);
        emptyView.setTypeface(typeFace);
        countText.setTypeface(typeFace);
        titleText.setTypeface(typeFaceBold);

    }


    /**
     * Moves, in place, each entry whose type equals the user_app string to the front and returns
     * the same list. For example [S1, U1, S2, U2] becomes [U1, S1, S2, U2] at j=1, then [U2, U1,
     * S1, S2] at j=3. User apps end up in reverse of their first order, and the others keep
     * theirs.
     */
    public ArrayList sortApps(ArrayList apps) {
        for (int j = 0; j < apps.size(); j++) {
            if (((AppInfo) apps.get(j)).getAppType().equals(getString(R.string.user_app))) {
                // Inserting at 0 shifts the current entry to j+1, so removing j+1 drops the old
                // copy and j+1 then points at the first unchecked entry.
                apps.add(0, ((AppInfo) apps.get(j)));
                apps.remove(j + 1);
            }
        }
        return apps;
    }

    private void applyTheme() {
        frameLayout = (FrameLayout) findViewById(R.id.frameview);
        frameLayout.setBackgroundColor(ActivityQC.themeColor1);
        progressBar.setColor(ActivityQC.themeColor3);
        addButton.setColorNormal(ActivityQC.themeColor3);
        addButton.setColorPressed(ActivityQC.themeColor4);
        addButton.setColorRipple(ActivityQC.themeColor5);
    }

    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the system dimen is not found, and the height then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Only on KitKat and later does this make the status bar translucent and size the given view
     * to its height, so the view's color shows behind it; earlier versions leave both unchanged.
     */
    public void tintStatusBar(View view, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusBarHeight = getStatusBarHeight();
            view.getLayoutParams().height = statusBarHeight;
            view.setBackgroundColor(color);
        }
    }

    @Override
    public void onDestroy() {
        // Each list is cleared and dropped, and the null checks skip any list already set to null.
        if (ignoredApps != null) {
            ignoredApps.clear();
            ignoredApps = null;
        }
        if (ignoredPackages != null) {
            ignoredPackages.clear();
            ignoredPackages = null;
        }
        if (otherApps != null) {
            otherApps.clear();
            otherApps = null;
        }
        super.onDestroy();
    }

}
