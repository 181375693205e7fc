package battery.doctor.fastcharge.junk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told by {@link JunkScanTask} when the scan has ended, so the screen can show the result list.
 */
public interface JunkCleanCallback {

    /**
     * @param items   group name to (item key to list of paths); "system cache" maps to null
     * @param sizes   group name or item key to its size in bytes (Double)
     * @param apps    AppInfo of the apps with cache, largest first
     */
    void onScanFinished(HashMap items, HashMap sizes, ArrayList apps);
}
