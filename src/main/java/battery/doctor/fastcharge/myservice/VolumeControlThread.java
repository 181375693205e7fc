/*
 * Holds the music stream at a configured percentage of its maximum while MyService.keepVolume is
 * true, checking every 300 ms.
 */
package battery.doctor.fastcharge.myservice;

import android.media.AudioManager;

class VolumeControlThread extends Thread {
	
	final MyService service;
	
	VolumeControlThread(MyService service) {
		this.service = service;
	}
	
	@Override
	public void run() {
		try {
			while (MyService.keepVolume == true) {

				// The setting is a percent string. With "50" and a maximum of 15, the result is
				// 7.5, which truncates to 7.
				int volume = (int) (((float) Integer.parseInt(service.settingValues[service.volumeLevelIndex]) / (float) 100) * service.audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				// Writes only when the volume differs. Flags 0 shows no volume UI.
				if (volume != service.audioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC))
					service.audioManager.setStreamVolume(
							AudioManager.STREAM_MUSIC, volume, 0);

				sleep(300);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
