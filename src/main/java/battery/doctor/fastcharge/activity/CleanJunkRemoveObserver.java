/*
 * Receives the system's completion callback for the storage request made in CleanJunkTask and
 * releases that task's latch.
 */
package battery.doctor.fastcharge.activity;

import java.util.concurrent.CountDownLatch;

class CleanJunkRemoveObserver extends android.content.pm.IPackageDataObserver.Stub {
    private final CountDownLatch latch;
    final CleanJunkTask task;

    CleanJunkRemoveObserver(CleanJunkTask task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public void onRemoveCompleted(String packageName, boolean succeeded) {
        // Counts down whether or not the request succeeded, so a failed request also unblocks the
        // waiting task.
        latch.countDown();
    }
}
