/*
 * Animates the RAM-boost widget gauge from its shown percentage down to zero and back up to the
 * current memory use, then shows a toast with the memory gained. It works on the receiver that
 * started it, writing that receiver's static fields and its RemoteViews. It sets boosting on start
 * and clears it when done, so the receiver ignores taps in between.
 */
package battery.doctor.fastcharge.widget;

import android.os.AsyncTask;
import android.widget.Toast;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.util.BatteryStats;

public class RamBoostTask extends AsyncTask<Void, Void, Void> {
	final MyBroadcastRAMBoostReceiver receiver;

	public RamBoostTask(MyBroadcastRAMBoostReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		MyBroadcastRAMBoostReceiver.boosting = true;
		try{
		// animate the gauge down to zero, then back up to the current usage
		while (MyBroadcastRAMBoostReceiver.boostProgress > 0) {
			MyBroadcastRAMBoostReceiver.boostProgress--;
			receiver.views.setTextViewText(R.id.tv,
					String.valueOf(MyBroadcastRAMBoostReceiver.boostProgress)
							+ "%");
			receiver.views.setProgressBar(R.id.progressBar2, 100,
					MyBroadcastRAMBoostReceiver.boostProgress, false);
			receiver.views.setProgressBar(R.id.progressBar1, 100,
					MyBroadcastRAMBoostReceiver.boostProgress, false);
			WidgetRAMBoostProvider.updateWidget(
					receiver.context.getApplicationContext(), receiver.views);
            try {
                // 3 ms per step, so a fall from 64% takes at least about 192 ms; the climb uses 2
                // ms steps.
                Thread.sleep(3);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
		// Read after the countdown, so the target reflects memory use after the kills.
		MyBroadcastRAMBoostReceiver.boostTarget = BatteryStats
                .getMemoryPercent(receiver.context);
		while (MyBroadcastRAMBoostReceiver.boostProgress < MyBroadcastRAMBoostReceiver.boostTarget) {
			MyBroadcastRAMBoostReceiver.boostProgress++;
			receiver.views.setTextViewText(R.id.tv,
					String.valueOf(MyBroadcastRAMBoostReceiver.boostProgress)
							+ "%");
			receiver.views.setProgressBar(R.id.progressBar2, 100,
					MyBroadcastRAMBoostReceiver.boostProgress, false);
			receiver.views.setProgressBar(R.id.progressBar1, 100,
					MyBroadcastRAMBoostReceiver.boostProgress, false);
			WidgetRAMBoostProvider.updateWidget(
					receiver.context.getApplicationContext(), receiver.views);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
		return null;
		}catch(Exception ex){
			return null;
		}
	}

	protected void publishBoostProgress(Void... progress) {

	}

	@Override
	protected void onProgressUpdate(Void... progress) {
		publishBoostProgress(progress);
	}

	@Override
	protected void onPostExecute(Void result) {
		showBoostResult(result);
	}

	protected void showBoostResult(Void result) {
		super.onPostExecute(result);
		// Cleared on the UI thread after the animation, which re-enables widget taps.
		MyBroadcastRAMBoostReceiver.boosting = false;
		int memoryAfter = BatteryStats.getAvailableMemory(receiver.context);
		// A gain below 1 shows the plain boosted message; otherwise the difference is shown, e.g.
		// 512 before and 640 after gives 128 followed by the mb text.
		if (memoryAfter - MyBroadcastRAMBoostReceiver.memoryBefore < 1) {
			Toast.makeText(
					receiver.context,
					receiver.context.getString(R.string.phone_boosted),
					Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(
					receiver.context,
					receiver.context.getString(R.string.boosted)
							+ " "
							+ (memoryAfter
									- MyBroadcastRAMBoostReceiver.memoryBefore)
							+ receiver.context.getString(R.string.mb),
					Toast.LENGTH_LONG).show();
		}
	}
}
