/*
 * Runs the junk clean on a worker thread and drives the activity's progress wheel through 360
 * steps. When the activity asks for system caches to be cleared, it first frees storage through
 * reflected PackageManager methods. Below Android M it also deletes each app's cache folder under
 * external Android/data, then waits on a CountDownLatch released by CleanJunkRemoveObserver or by
 * this code. It then deletes the activity's junkList and tops junkCount up to 360, so junkCount
 * and the wheel must be reset before each run. onPostExecute swaps in the finished view and shows
 * a loaded interstitial ad.
 */
package battery.doctor.fastcharge.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import battery.doctor.fastcharge.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

// 删除垃圾文件线程
public class CleanJunkTask extends AsyncTask<Void, Void, Void> {
    final CleanJunkActivity activity; // Be careful, it will cause memory leak.
    String statusText;

    public CleanJunkTask(CleanJunkActivity activity) {
        this.activity = activity;
    }

    /**
     * Deletes each path once, as a file or an empty directory. A failed delete is ignored, and a
     * non-empty directory is not removed.
     */
    private void deleteFiles(ArrayList<String> paths) {
        for (String path : paths) {
            File file = new File(path);
            if (file != null) {
                file.delete();
            }
        }
    }

    private boolean isExternalStorageMounted() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a null state counts
        // as not mounted.
        return (Environment.getExternalStorageState() == null) ? false : Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Deletes a tree children first, so each directory is empty by the time it is deleted. It
     * returns false only when external storage is not mounted, which is checked at every level.
     * Missing entries count as done, and File.delete results are not checked, so true does not
     * mean everything was removed. With isFileExistsCheckRequired set, the top path must be an
     * existing directory; a plain file there is left in place and reported as done.
     */
    private boolean deleteRecursively(File file, boolean isFileExistsCheckRequired) {
        if (isExternalStorageMounted()) {

            if (isFileExistsCheckRequired) {
                if (file == null || !file.exists() || !file.isDirectory()) {
                    return true;
                }
            } else if (file == null || !file.exists()) {
                return true;
            }

            if (file.isDirectory()) {
                File[] childs = file.listFiles();
                if (childs != null) {      // listFiles() may return null
                    for (File child : childs) {
                        if (!deleteRecursively(child, false)) {
                            return false;
                        }
                    }
                }
            }
            file.delete();
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The latch holds a single count. It is released by CleanJunkRemoveObserver after the
        // reflected request, or directly whenever that request is not made, so latch.await does
        // not block in that case.
        final CountDownLatch latch = new CountDownLatch(1);
        // Stats for the data partition; the requested size is that partition's total size.
        StatFs fs = new StatFs(Environment.getDataDirectory().getAbsolutePath());

        if (activity.clearSystemCache) {
            try {
                // The stored freeStorageMethod is called only below Android M and with the
                // clear-cache permission. On M and later this test is always false, and the latch
                // is released at once.
                if (CleanJunkActivity.hasClearCachePermission(activity) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Block count and block size are widened to long before multiplying to avoid
                    // int overflow. For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000,
                    // which is beyond the int range.
                    activity.freeStorageMethod.invoke(activity.getPackageManager(), (long) fs.getBlockCount() * (long) fs.getBlockSize(), new CleanJunkRemoveObserver(this, latch));
                } else {
                    latch.countDown();
                }

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (isExternalStorageMounted()) {
                        File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data");
                        // A format template: a folder named pkg gives .../Android/data/pkg/cache.
                        String internalCacheDir = externalDir.getAbsolutePath() + "/%s/cache";
                        if (externalDir.isDirectory()) {
                            File[] dirs = externalDir.listFiles();
                            if (dirs != null) {
                                for (File dir : dirs) {
                                    // Passing true leaves an app folder with no cache directory
                                    // untouched. A false result means storage is no longer
                                    // mounted. Returning here skips junkList deletion and the
                                    // 360-step fill, though onPostExecute still runs.
                                    if (!deleteRecursively(new File(String.format(internalCacheDir, dir.getName())), true)) {
                                        return null;
                                    }

                                    activity.boostProgressWheel.incrementProgress();
                                    activity.junkCount += 1;
                                    publishProgress();
                                    // Each step is one of 360, so junkCount 90 gives round(25.0),
                                    // or 25%.
                                    setStatusText(String.valueOf(Math.round((activity.junkCount) / 360.0f * 100.0f)) + "%");

                                    try {
                                        // The 10 ms pause paces the wheel, so 360 steps take at
                                        // least 3.6 seconds.
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    PackageManager packageManager = activity.getPackageManager();
                    // Scans the runtime PackageManager class for methods named freeStorage. The
                    // first one with two parameters is called with 0L and null, any exception from
                    // it is ignored, and the scan stops. Each other freeStorage overload met
                    // before it advances the progress by one step.
                    for (Method method : packageManager.getClass().getDeclaredMethods()) {
                        if (method.getName().equals("freeStorage")) {
                            if (method.getParameterTypes().length == 2) {
                                try {
                                    method.invoke(packageManager, 0L, null);
                                } catch (Exception exception) {
                                }
                                break;
                            } else {
                                activity.boostProgressWheel.incrementProgress();
                                activity.junkCount += 1;
                                publishProgress();
                                setStatusText(String.valueOf(Math.round((activity.junkCount) / 360.0f * 100.0f)) + "%");
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException event) {
                                    event.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Blocks until the latch is released. Below M with the permission, this waits for
                // the system's removal callback.
                latch.await();

            } catch (InvocationTargetException e) {
                // A failure inside the reflected call ends the task without deleting junkList or
                // filling the wheel. The other exceptions below are printed, and cleaning
                // continues.
                return null;
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e3) {
                e3.printStackTrace();
            }
        }

        // junkList is deleted whether or not system caches were cleared.
        deleteFiles(activity.junkList);

        // Fills the remaining steps from wherever junkCount stopped. If it has already reached 360
        // or more, as with that many app folders, no step is added.
        while (activity.junkCount < 360) {
            if (activity.boostProgressWheel != null) {
                activity.boostProgressWheel.incrementProgress();
            }

            activity.junkCount += 1;
            publishProgress();
            setStatusText(String.valueOf(Math.round((activity.junkCount) / 360.0f * 100.0f)) + "%");

            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    protected void updateProgress(Void... progress) {
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Swaps the progress view for the done image and the cleaned-size line, then shows the
        // done button, each with a fade animation.
        activity.batteryInfoButton.setVisibility(View.GONE);
        activity.boostingDoneImage.setVisibility(View.VISIBLE);
        Animation fadein = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);
        activity.boostingDoneImage.startAnimation(fadein);

        activity.boostCompleteInfoText.setVisibility(View.INVISIBLE);
        Animation fadeout = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_out);
        activity.boostCompleteInfoText.startAnimation(fadeout);
        activity.boostCompleteInfoText.setText(this.activity.getString(R.string.cleaned) + " " + activity.cleanedSize);
        activity.boostCompleteInfoText.setVisibility(View.VISIBLE);
        Animation fadein1 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);
        activity.boostCompleteInfoText.startAnimation(fadein1);

        activity.doneButton.setVisibility(View.VISIBLE);
        Animation fadein2 = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.fade_in);
        activity.doneButton.startAnimation(fadein2);

        // The ad is shown only if one was created and has loaded.
        if (activity.interstitialAd != null && activity.interstitialAd.isLoaded()) {
            activity.interstitialAd.show();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        updateProgress(values);
    }
}
