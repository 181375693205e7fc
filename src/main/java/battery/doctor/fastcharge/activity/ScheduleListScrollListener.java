/*
 * Shows the add button when the first visible row index grows and hides it when the index shrinks.
 * lastIndex on the activity carries the previous index between callbacks.
 */
package battery.doctor.fastcharge.activity;

import android.widget.AbsListView;

class ScheduleListScrollListener implements  AbsListView.OnScrollListener {
    final ScheduleSettingActivity activity;

    ScheduleListScrollListener(ScheduleSettingActivity a) {
        this.activity = a;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With lastIndex 3, a first visible row of 4 shows the button, 2 hides it, and 3 changes
        // nothing.
        if (firstVisibleItem > activity.lastIndex) {
            activity.addButton.show(true);
        } else if (firstVisibleItem < activity.lastIndex) {
            activity.addButton.hide(true);
        }
        activity.lastIndex = firstVisibleItem;
    }
}
