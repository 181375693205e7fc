/*
 * Blinks the camera flash in bursts on its own thread, using the camera handle shared through
 * MyService.camera. If no handle exists it opens the camera and starts a preview, then loops until
 * another part of the service sets MyService.camera to null.
 */
package battery.doctor.fastcharge.myservice;

import android.hardware.Camera;

import java.io.IOException;

class FlashBlinkThread extends Thread {
	
	final MyService service;
	
	FlashBlinkThread(MyService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			if (MyService.camera == null) {
				MyService.camera = Camera.open();
				try {
					MyService.camera.setPreviewDisplay(null);
				} catch (IOException e) {
					e.printStackTrace();
				}
				MyService.camera.startPreview();
			}
			// Three on/off pulses, then a long pause, make one cycle of 20 flashIntervals. With
			// 100 ms that is 5 × 100 + 1500 = 2000 ms. Interrupting the thread leaves the loop
			// through the catch.
			while (MyService.camera != null) {
				service.flashOn();
				sleep(service.flashInterval);
				service.flashOff();
				sleep(service.flashInterval);
				service.flashOn();
				sleep(service.flashInterval);
				service.flashOff();
				sleep(service.flashInterval);
				service.flashOn();
				sleep(service.flashInterval);
				service.flashOff();
				sleep(service.flashInterval * 15);
			}
			if (MyService.camera != null) {
				MyService.camera.stopPreview();
				MyService.camera.release();
				MyService.camera = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
