/*
 * Seeds the battery broadcast and memory figures a device would have, then resolves and starts the
 * manifest's launcher activity. It advances the main looper until the splash starts its successor.
 * That screen is built from the very Intent the splash started, given time for its background
 * work, and printed. A click on the menu icon opens the drawer, and the screen is printed again.
 * Printing walks the decor view tree depth first and outputs each shown, non-empty text.
 */
package battery.doctor.fastcharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start command (not a test; surefire's default patterns skip it): starts the
 * manifest's launcher activity in Robolectric as Android would, lets the splash hand over, and
 * prints which screen shows and its visible texts, then the drawer's sections.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The battery state the system keeps as a sticky broadcast on a device.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 64).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 310);
        // Sent sticky so that a receiver registered later for this action is still handed these
        // extras at once, as on a device.
        context.sendStickyBroadcast(battery);
        // A device's memory: 4 GB, 1 GB of it free.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting by 30 multiplies by 2^30, so both fields are byte counts.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Only activities in this app's own package can match, so the first hit is taken as the
        // launcher; an empty result makes get(0) throw.
        List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
        String name = found.get(0).activityInfo.name;
        launcher.setClassName(context, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The cast from Class.forName is the unchecked one the method's annotation covers; setup()
        // moves the activity through create, start, post-create, resume and visible, as a launch
        // would.
        Activity splash = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(name), launcher).setup().get();
        System.out.println("Launcher activity: " + name);
        print(splash);

        Intent next = null;
        // Up to 50 steps of 100 ms, five seconds of simulated main-looper time, stopping at the
        // first Intent the splash starts.
        for (int i = 0; i < 50 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            System.out.println("The splash did not hand over.");
            return;
        }
        Activity main = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next)
                .setup().get();
        // Let the dial animations (background tasks) finish.
        for (int i = 0; i < 40; i++) {
            // The real sleep gives background threads time to run, and idleFor then runs the
            // main-looper posts they made, about four seconds in all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("Splash finished: " + splash.isFinishing());
        print(main);
        main.findViewById(R.id.icon_menu).performClick();
        // Runs what the click posted to the main looper before the screen is printed again.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-- drawer opened with the menu icon --");
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== Screen: " + activity.getClass().getSimpleName()
                + " (title: " + activity.getTitle() + ")");
        walk(activity.getWindow().getDecorView());
    }

    private static void walk(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses are printed too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i));
            }
        }
    }
}
