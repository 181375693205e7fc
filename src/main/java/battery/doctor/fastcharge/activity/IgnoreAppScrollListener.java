/*
 * Shows or hides the add button based on scroll direction. It compares the first visible row with
 * the row the activity stored on the previous callback.
 */
package battery.doctor.fastcharge.activity;

import android.widget.AbsListView;

class IgnoreAppScrollListener implements AbsListView.OnScrollListener {
	final IgnoreAppActivity activity;

	IgnoreAppScrollListener(IgnoreAppActivity ignoreAppActivity) {
		activity = ignoreAppActivity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Hide the add button while scrolling down, show it while scrolling up
		if (firstVisibleItem > activity.lastFirstVisibleItem) {
			activity.addButton.hide(true);
		} else if (firstVisibleItem < activity.lastFirstVisibleItem) {
			activity.addButton.show(true);
		}
		// Stored after the check so the next call compares against this row. For example, moving
		// from row 3 to row 5 hides the button, moving back to 3 shows it, and an unchanged row
		// leaves it alone.
		activity.lastFirstVisibleItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
