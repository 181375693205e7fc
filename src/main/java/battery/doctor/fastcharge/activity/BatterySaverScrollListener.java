/*
 * Hides the add button while the list scrolls toward later items and shows it when scrolling back,
 * by comparing the first visible position between scroll callbacks.
 */
package battery.doctor.fastcharge.activity;

import android.widget.AbsListView;

// smart fab show and hide
class BatterySaverScrollListener implements AbsListView.OnScrollListener {
    final BatterySaverActivity activity;
    private int lastFirstVisible;

    BatterySaverScrollListener(BatterySaverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // lastFirstVisible starts at 0. For example, a first visible position going from 3 to 5
        // hides the button, 5 to 4 shows it, and an unchanged position leaves it as it is.
        if (firstVisibleItem > lastFirstVisible) {
            activity.addButton.hide(true);
        } else if (firstVisibleItem < lastFirstVisible) {
            activity.addButton.show(true);
        }
        lastFirstVisible = firstVisibleItem;
    }
}
