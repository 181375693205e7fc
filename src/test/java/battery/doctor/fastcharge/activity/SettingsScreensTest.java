/*
 * Drives the settings screens through Robolectric as a user would: it taps views, picks dialog
 * rows, and then checks the SettingsStore values, the texts and images shown, the activities
 * started and the NOTIFICATION_UPDATE broadcasts. Each helper that acts on a view idles the main
 * looper afterwards, so work posted by a click has run before anything is asserted.
 * ActivityQC.recreateOnResume is static and shared by every screen, so setUp clears it, and tests
 * clear it again before checking that a repeated choice leaves it unset. tearDown restores the
 * default Locale, which the language test changes, and drops the AsyncTask executor override used
 * by the ignored-apps test.
 */
package battery.doctor.fastcharge.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import battery.doctor.fastcharge.ActivityQC;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.settings.SettingsStore;
import battery.doctor.fastcharge.widget.MyAdminReceiver;

/** Settings, fast-charge settings, notification settings, ignored apps and device admin, as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * Used to build intents and, through its shadow, to read the broadcasts sent and the
     * activities started during a test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A second store over the same application, so the tests can preset values before a screen
     * opens and read back what the screens wrote.
     */
    private final SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
    /**
     * Captured before any test runs, so tearDown can undo the Locale.setDefault done when French
     * is chosen.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // The flag is static, so a value left by an earlier test would make the later assertFalse
        // checks on it meaningless.
        ActivityQC.recreateOnResume = false;
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // Without this, the synchronous executor installed in
        // ignoredAppsMoveBetweenTheListsAndTheStore would carry into later tests.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private static void idle() {
        // Robolectric's paused looper runs posted messages only when asked; idle() runs everything
        // that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist and its listeners are set before the caller touches it.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private SettingActivity openSettings() {
        return open(SettingActivity.class, new Intent(app, SettingActivity.class));
    }

    /** Opens the settings screen as the user does: the main screen's drawer section "Settings". */
    private SettingActivity openSettingsFromDrawer() {
        ActivityQC main = open(ActivityQC.class, new Intent(app, ActivityQC.class));
        // The drawer must be opened first, so that its "Settings" row is on screen to be found.
        click(main, R.id.icon_menu);
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the word, ignoring case, so the next
        // line keeps only exact matches.
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.setting), View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> !((TextView) v).getText().toString().equals(main.getString(R.string.setting)));
        // If no row matches exactly, the list is empty and get(0) throws, which fails the test.
        found.get(0).performClick();
        // The intent the drawer row actually started builds the settings screen, so the test
        // covers that route and not a hand-made intent.
        return open(SettingActivity.class, shadowOf(main).getNextStartedActivity());
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks a row of the dialog shown last (the settings dialogs). */
    private static void choose(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Checked before and after the click, so each dialog row must also dismiss its dialog.
        assertTrue(d.isShowing());
        d.findViewById(id).performClick();
        idle();
        assertFalse(d.isShowing());
    }

    private List<Intent> broadcasts(String action) {
        // Holds every broadcast sent since the test began; the filter keeps those with the given
        // action in send order, so the counts asserted below include all earlier taps.
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        all.removeIf(i -> !action.equals(i.getAction()));
        return all;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int shownImage(Activity a, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so images are
        // compared as R.drawable ids.
        return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsScreenShowsStoreAndItsRowsWork() {
        SettingActivity a = openSettingsFromDrawer();
        // The one-time notice is shown and cleared on the first visit.
        assertEquals("false", store.getValue("FIRST_SHOW"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // With nothing stored yet, the screen shows Celsius, the indigo theme and the kill switch
        // off.
        assertEquals(a.getString(R.string.celsius), text(a, R.id.tv_temperature_unit));
        assertEquals(a.getString(R.string.idigo), text(a, R.id.tv_themes));
        assertEquals(R.drawable.setting_off, shownImage(a, R.id.img_open_skill_app));

        // One tap turns SKILL_WHEN_TURN_OFF from off to "true" and swaps the row's image to match.
        click(a, R.id.fl_skill_app);
        assertEquals("true", store.getValue("SKILL_WHEN_TURN_OFF"));
        assertEquals(R.drawable.setting_on, shownImage(a, R.id.img_open_skill_app));

        // Two taps turn the toolbar notification on and then off again.
        click(a, R.id.fl_open_notification_btn_on_off);
        assertEquals("true", store.getValue("SHOW_NOTIFI_TOOLBAR"));
        click(a, R.id.fl_open_notification_btn_on_off);
        assertEquals("false", store.getValue("SHOW_NOTIFI_TOOLBAR"));
        List<Intent> sent = broadcasts("NOTIFICATION_UPDATE");
        // Each tap sends one NOTIFICATION_UPDATE: mode 1 when turning on and mode 2 when turning
        // off.
        assertEquals(2, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("NOTIFICATION_UPDATE_MODE", 0));
        assertEquals(2, sent.get(1).getIntExtra("NOTIFICATION_UPDATE_MODE", 0));

        ShadowActivity sa = shadowOf(a);
        // rows and screens are paired by index, so the two arrays must stay in the same order.
        int[] rows = {R.id.fl_fast_charge, R.id.fl_app_ignore, R.id.fl_open_notification, R.id.fl_screen_lock};
        Class<?>[] screens = {FastChargeSettingActivity.class, IgnoreAppActivity.class,
                NotifiSettingActivity.class, DeviceAdminActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(a, rows[i]);
            // getNextStartedActivity takes the oldest intent not yet read, so each row must start
            // exactly one activity, or the later pairs go out of step.
            assertEquals(screens[i].getName(), sa.getNextStartedActivity().getComponent().getClassName());
        }
        click(a, R.id.fl_button_widget);
        // The widget row opens a notice dialog and does not start a screen.
        assertEquals(a.getString(R.string.widget_content),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_notice_content)).getText().toString());
        click(a, R.id.fl_help);
        Intent mail = sa.getNextStartedActivity();
        // The help row starts a SENDTO intent, used for a feedback mail with the feedback subject.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(a.getString(R.string.feed_back_string), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void themeChoiceRethemesTheScreenAndTheSameThemeChangesNothing() {
        SettingActivity a = openSettings();
        click(a, R.id.fl_themes);
        // Choosing the third theme row stores "3", shows the pink name, and sets the static
        // ActivityQC colours that the other screens read.
        choose(R.id.fl_theme_3);
        int pink1 = a.getResources().getColor(R.color.color_pink_1);
        assertEquals("3", store.getValue("THEMES"));
        assertEquals(a.getString(R.string.pink), text(a, R.id.tv_themes));
        assertEquals(pink1, ActivityQC.themeColor1);
        assertEquals(a.getResources().getColor(R.color.color_pink_3), ActivityQC.themeColor3);
        // The open screen is repainted at once: frameview takes colour 1 and tv_general takes
        // colour 3 as its text colour.
        assertEquals(pink1, ((ColorDrawable) a.findViewById(R.id.frameview).getBackground()).getColor());
        assertEquals(ActivityQC.themeColor3, ((TextView) a.findViewById(R.id.tv_general)).getCurrentTextColor());
        // Set so that the main screen rebuilds itself with the new theme when it resumes.
        assertTrue(ActivityQC.recreateOnResume);

        // Cleared by hand, because choosing the same theme again must leave it unset: only a real
        // change asks for a rebuild.
        ActivityQC.recreateOnResume = false;
        click(a, R.id.fl_themes);
        choose(R.id.fl_theme_3);
        assertFalse(ActivityQC.recreateOnResume);
    }

    @Test
    public void temperatureUnitIsStoredShownAndBroadcast() {
        SettingActivity a = openSettings();
        click(a, R.id.fl_temp);
        // Fahrenheit is stored as "2" and Celsius as "1".
        choose(R.id.fl_fahrenheit);
        assertEquals("2", store.getValue("TEMP_UNIT"));
        assertEquals(a.getString(R.string.fahrenheit), text(a, R.id.tv_temperature_unit));
        click(a, R.id.fl_temp);
        choose(R.id.fl_celsius);
        assertEquals("1", store.getValue("TEMP_UNIT"));
        assertEquals(a.getString(R.string.celsius), text(a, R.id.tv_temperature_unit));
        List<Intent> sent = broadcasts("NOTIFICATION_UPDATE");
        // One broadcast for each choice; the second one, back to Celsius, carries mode 1.
        assertEquals(2, sent.size());
        assertEquals(1, sent.get(1).getIntExtra("NOTIFICATION_UPDATE_MODE", 0));
    }

    @Test
    public void languageChoiceAppliesAndStoresOnlyANewLanguage() {
        SettingActivity a = openSettings();
        click(a, R.id.fl_language);
        // Choosing French stores "fr" and also makes it the JVM's default locale, which tearDown
        // restores.
        choose(R.id.fl_language_fr);
        assertEquals("fr", store.getValue("LANGUAGE"));
        assertEquals("fr", Locale.getDefault().getLanguage());
        assertTrue(ActivityQC.recreateOnResume);

        // A fresh screen with French already stored, so the next choice of French is not a change.
        a = openSettings();
        ActivityQC.recreateOnResume = false;
        click(a, R.id.fl_language);
        choose(R.id.fl_language_fr);
        // Picking the language already in use does not flag a rebuild.
        assertFalse(ActivityQC.recreateOnResume);

        click(a, R.id.fl_language);
        choose(R.id.fl_language_default);
        // The default row stores "N/A" instead of a language code.
        assertEquals("N/A", store.getValue("LANGUAGE"));
    }

    @Test
    public void fastChargeSwitchesStoreTheirKeysAndUnplugRowPicksTheMode() {
        FastChargeSettingActivity a = open(FastChargeSettingActivity.class, new Intent(app, FastChargeSettingActivity.class));
        // With nothing stored, the completion reminder shows off and the Bluetooth row shows on.
        assertEquals(R.drawable.setting_off, shownImage(a, R.id.img_charging_complete_remin));
        assertEquals(R.drawable.setting_on, shownImage(a, R.id.img_bluetooth_on));
        int[] rows = {R.id.ll_charging_complete_remin, R.id.ll_wifi_on, R.id.ll_brightness_on,
                R.id.ll_bluetooth_on, R.id.ll_sync_on, R.id.ll_auto_start_on};
        // Each row is tapped once; the keys are then read back together, so the checks do not tie
        // one key to one row.
        for (int id : rows) {
            click(a, id);
        }
        assertEquals("true", store.getValue("CHARGE_COMPLETE_REMIN"));
        assertEquals("true", store.getValue("SKIP_WIFI_ON"));
        assertEquals("true", store.getValue("AUTO_BRIGHTESS_ON"));
        assertEquals("1", store.getValue("MEMORY_REMINDER"));
        assertEquals("1", store.getValue("MEMORY_REMINDER_LEVEL"));
        assertEquals("true", store.getValue("AUTO_OPEN_BATTERY_DOCTTOR"));
        assertEquals(R.drawable.setting_off, shownImage(a, R.id.img_sync_on));
        assertEquals(R.drawable.setting_on, shownImage(a, R.id.img_wifi_on));

        // The unplug row starts a screen with MODE 1 while UNPLUG_REMIN is not "true", and with
        // MODE 2 once it is, as the second tap shows.
        click(a, R.id.ll_unplug_remin);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("MODE", -1));
        store.setValue("UNPLUG_REMIN", "true");
        click(a, R.id.ll_unplug_remin);
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("MODE", -1));
    }

    @Test
    public void notificationChoicesAreStoredAndBroadcast() {
        NotifiSettingActivity a = open(NotifiSettingActivity.class, new Intent(app, NotifiSettingActivity.class));
        // The screen starts with the toolbar notification off.
        assertEquals(a.getString(R.string.off), text(a, R.id.tv_notifi_on_off));
        click(a, R.id.btn_notifi_on_off);
        assertEquals("true", store.getValue("SHOW_NOTIFI_TOOLBAR"));
        assertEquals(a.getString(R.string.on), text(a, R.id.tv_notifi_on_off));
        click(a, R.id.btn_icon_notifi_type_2);
        click(a, R.id.btn_notifi_type_2);
        // The two type rows store their choice as "2", and the chosen row shows the checked radio
        // image.
        assertEquals("2", store.getValue("NOTIFI_ICON_TYPE"));
        assertEquals("2", store.getValue("NOTIFI_TYPE"));
        assertEquals(R.drawable.radio_button_checked, shownImage(a, R.id.btn_notifi_type_2_img));
        click(a, R.id.btn_notifi_on_off);
        assertEquals("false", store.getValue("SHOW_NOTIFI_TOOLBAR"));
        // With the notification off, the type rows stop taking taps.
        assertFalse(a.findViewById(R.id.btn_notifi_type_1).isClickable());

        List<Intent> sent = broadcasts("NOTIFICATION_UPDATE");
        // The four taps sent four broadcasts; the last two carry modes 1 and then 2.
        assertEquals(4, sent.size());
        assertEquals(1, sent.get(2).getIntExtra("NOTIFICATION_UPDATE_MODE", 0));
        assertEquals(2, sent.get(3).getIntExtra("NOTIFICATION_UPDATE_MODE", 0));
    }

    private void install(String pkg, String label, boolean system) {
        // Builds a minimal PackageInfo and registers it with the shadow package manager, so the
        // app lists can find it.
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.versionName = "1.0";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // A nonLocalizedLabel lets getApplicationLabel return the name without a resource lookup.
        p.applicationInfo.nonLocalizedLabel = label;
        // system picks FLAG_SYSTEM; both apps here pass false.
        p.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    @Test
    public void ignoredAppsMoveBetweenTheListsAndTheStore() {
        // Running AsyncTask work inline on the calling thread means the lists are filled before
        // open() returns, because its idle() then delivers the results posted to the main thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        install("com.example.mail", "Mail", false);
        install("com.example.maps", "Maps", false);
        // Preset so that the ignored list starts with one entry and the counter shows "1".
        store.addIgnoredPackage("com.example.mail");
        IgnoreAppActivity a = open(IgnoreAppActivity.class, new Intent(app, IgnoreAppActivity.class));
        ListView ignored = (ListView) a.findViewById(R.id.list_view);
        ListView others = (ListView) a.findViewById(R.id.list_view_app);
        assertEquals(View.VISIBLE, ignored.getVisibility());
        assertEquals(1, ignored.getAdapter().getCount());
        assertEquals("1", text(a, R.id.app_count));

        // The add button switches the same screen into add mode: a new title, and the other-apps
        // list shown in place of the ignored list.
        click(a, R.id.fab_add);
        assertEquals(a.getString(R.string.add_app_ignore), text(a, R.id.title_name));
        assertEquals(View.VISIBLE, others.getVisibility());
        assertEquals(View.GONE, ignored.getVisibility());
        int maps = -1;
        // Maps is looked up by package name, because the list also holds the test environment's
        // own apps and their order is not fixed.
        for (int i = 0; i < others.getAdapter().getCount(); i++) {
            if ("com.example.maps".equals(a.otherApps.get(i).getPackageName())) maps = i;
        }
        // otherApps is indexed like the adapter, so the position found above is the one tapped.
        others.performItemClick(null, maps, 0);
        assertTrue(store.getIgnoredApps().contains("com.example.maps"));

        // In add mode, back returns to the ignored list instead of finishing; only the second
        // back, further down, closes the screen.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.app_ignore), text(a, R.id.title_name));
        assertEquals(View.VISIBLE, ignored.getVisibility());
        assertEquals(2, ignored.getAdapter().getCount());

        // Tapping an ignored row removes it from the store, taking it from 2 entries to 1.
        ignored.performItemClick(null, 0, 0);
        assertEquals(1, store.getIgnoredApps().size());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void deviceAdminSwitchAsksTheSystemAndFollowsItsState() {
        DeviceAdminActivity a = open(DeviceAdminActivity.class, new Intent(app, DeviceAdminActivity.class));
        ComponentName admin = new ComponentName(app, MyAdminReceiver.class);
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // No admin is active at first, so the switch reads off.
        assertEquals(a.getString(R.string.off), text(a, R.id.tv_on_off));

        click(a, R.id.fl_on_off);
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.getAction());
        // The switch asks the system for admin rights with startActivityForResult, using request
        // code 15.
        assertEquals(15, request.requestCode);
        // Robolectric shows no system dialog, so the test makes the admin active itself and then
        // delivers RESULT_OK; the screen shows on because it reads the policy manager's state.
        shadowOf(dpm).setActiveAdmin(admin);
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(a.getString(R.string.on), text(a, R.id.tv_on_off));
        assertEquals(R.drawable.setting_on, shownImage(a, R.id.img_on_off));

        // A tap while the admin is active removes it directly, without another request.
        click(a, R.id.fl_on_off);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(a.getString(R.string.off), text(a, R.id.tv_on_off));

        // The settings screen shows an active admin as on; its switch removes it.
        shadowOf(dpm).setActiveAdmin(admin);
        SettingActivity s = openSettings();
        // Opened with the admin active, the settings screen shows its lock switch as on.
        assertEquals(R.drawable.setting_on, shownImage(s, R.id.img_screen_lock_btn));
        click(s, R.id.fl_screen_lock_btn);
        assertFalse(dpm.isAdminActive(admin));
        assertEquals(R.drawable.setting_off, shownImage(s, R.id.img_screen_lock_btn));
    }
}
