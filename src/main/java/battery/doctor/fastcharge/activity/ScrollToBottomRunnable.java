/*
 * Scrolls BatteryInfoActivity's scroll view to its bottom, reaching the activity through the click
 * listener that posted it.
 */
package battery.doctor.fastcharge.activity;

import android.view.View;

class ScrollToBottomRunnable implements Runnable {
	final BatteryInfoClickListener listener;

	ScrollToBottomRunnable( BatteryInfoClickListener clickListener ) {
		listener = clickListener;
	}

	@Override
	public void run() {
		listener.activity.scrollView.fullScroll( View.FOCUS_DOWN );
	}
}
