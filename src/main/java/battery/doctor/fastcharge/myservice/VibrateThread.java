/*
 * Pulses the vibrator for as long as MyService.isVibrating stays true.
 */
package battery.doctor.fastcharge.myservice;

import android.content.Context;
import android.os.Vibrator;

class VibrateThread extends Thread {

	final MyService service;

	VibrateThread(MyService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			while (MyService.isVibrating) {
				Vibrator v = (Vibrator) service.getApplication()
						.getApplicationContext()
						.getSystemService(Context.VIBRATOR_SERVICE);
				// vibrate() returns at once, so sleeping 600 ms gives 300 ms on and 300 ms off. A
				// cleared flag is noticed only at the next check, up to 600 ms later.
				v.vibrate(300);
				sleep(600);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
