package battery.doctor.fastcharge.activity;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.junk.JunkCleanCallback;
import battery.doctor.fastcharge.junk.JunkResultFragment;

import java.util.ArrayList;
import java.util.HashMap;

class CleanJunkCallback implements JunkCleanCallback {
    final CleanJunkActivity activity;

    CleanJunkCallback(CleanJunkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished(HashMap hashElapsedTime, HashMap hashFileCounts, ArrayList junkFileList) {
        activity.junkModel = new JunkResultFragment(activity, hashFileCounts, hashElapsedTime, junkFileList);
        // Builds the result fragment from the scan maps and the list of junk files.
        if (activity.junkModel == null) {
            activity.finish();
        }
        // Puts the result fragment into layout_detail in place of the scan rows; the scan may end
        // after the state was saved, so the commit allows state loss.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.layout_detail, activity.junkModel).commitAllowingStateLoss(); // result fragment
    }
}
