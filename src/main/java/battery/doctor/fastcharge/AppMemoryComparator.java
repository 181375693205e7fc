/*
 * Orders AppInfo items by memory, largest first, for sorting.
 */
package battery.doctor.fastcharge;

import java.util.Comparator;

import battery.doctor.fastcharge.adapter.AppInfo;

public class AppMemoryComparator implements Comparator {

	@Override
	public int compare(Object a, Object b) {
		return compareItems((AppInfo) a, (AppInfo) b);
	}

	public int compareItems(AppInfo a, AppInfo b) {
		// Comparing 50 with 80 returns 1, so 80 sorts earlier.
		return a.getMemory() == b.getMemory() ? 0 : a.getMemory() < b
				.getMemory() ? 1 : -1;
	}
}
