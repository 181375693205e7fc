/*
 * Widget provider for the RAM gauge: onUpdate shows the current memory percentage on both progress
 * bars and the label, and binds the tap to a COM_BOOTS_RAM broadcast that starts a boost in
 * MyBroadcastRAMBoostReceiver. Its static helpers are also used by that receiver and RamBoostTask
 * to redraw the gauge.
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
import battery.doctor.fastcharge.util.BatteryStats;

public class WidgetRAMBoostProvider extends AppWidgetProvider {

	public static PendingIntent getBoostPendingIntent(Context ctx) {
		Intent intent = new Intent();
		intent.setAction("COM_BOOTS_RAM");
		return PendingIntent.getBroadcast(ctx, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Replaces the views of all widgets of this provider, so each animation step redraws every
	 * instance.
	 */
	public static void updateWidget(Context ctx, RemoteViews v) {
		ComponentName widget = new ComponentName(ctx,
				WidgetRAMBoostProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(ctx);
		manager.updateAppWidget(widget, v);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		int percent = BatteryStats.getMemoryPercent(context);
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_ram_boots);
		views.setOnClickPendingIntent(R.id.btnlayout_widget,
				WidgetRAMBoostProvider.getBoostPendingIntent(context));
		views.setProgressBar(R.id.progressBar1, 100, percent, false);
		views.setProgressBar(R.id.progressBar2, 100, percent, false);
		views.setTextViewText(R.id.tv, String.valueOf(percent) + "%");
		WidgetRAMBoostProvider.updateWidget(context, views);
	}

}
