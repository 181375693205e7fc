/*
 * Restarts a finished sound from the beginning until it has been replayed soundRepeatCount times,
 * so a count of 2 gives three plays in all.
 */
package battery.doctor.fastcharge.myservice;

import android.media.MediaPlayer;

class SoundLoopListener implements MediaPlayer.OnCompletionListener {
	
	final MyService service;
	
	/**
	 * Starts at 0 and is never reset here, so each alert needs a new listener.
	 */
	int playCount;
	
	SoundLoopListener(MyService service) {
		this.service = service;
		playCount = 0;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (playCount < service.soundRepeatCount) {
			playCount++;
			mp.seekTo(0);
			mp.start();
		} 

	}

}
