/*
 * Widget provider for the lock button: each update draws the lock layout with its tap bound to a
 * LOCK broadcast, which MyBroadcastRAMBoostReceiver handles. updateWidget replaces the views of
 * every instance of this provider at once.
 */
package battery.doctor.fastcharge.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import battery.doctor.fastcharge.R;

public class WidgetLockScreenProvider extends AppWidgetProvider {

	/**
	 * Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for all taps.
	 */
	public static PendingIntent getLockPendingIntent(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("LOCK");
		return PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void updateWidget(Context ctx, RemoteViews v) {
		ComponentName widget = new ComponentName(ctx, WidgetLockScreenProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		manager.updateAppWidget(widget, v);
	}

	@Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_lock_screen);
        views.setOnClickPendingIntent(R.id.btnlayout_widget, WidgetLockScreenProvider.getLockPendingIntent(context));
        WidgetLockScreenProvider.updateWidget(context, views);
    }

}
