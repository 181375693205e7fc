/*
 * Receives one app's stats and, while locked on the task's results list, adds that app's cache
 * bytes to the system cache total and list. It then counts down the shared latch, so
 * queryPackageSizes can tell when every app has answered.
 */
package battery.doctor.fastcharge.junk;

import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;

class PackageStatsCallback extends android.content.pm.IPackageStatsObserver.Stub {
    private final CountDownLatch latch;
    final JunkScanTask owner;

    PackageStatsCallback(JunkScanTask task, CountDownLatch latch) {
        this.owner = task;
        this.latch = latch;
    }

    @Override
    public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
        synchronized (owner.results) {
            owner.systemCacheSize += owner.addPackageCacheSize(owner.results, packageStats, succeeded);
        }
        synchronized (latch) {
            latch.countDown();
        }
    }
}
