/*
 * Scans app caches and shared storage on a background thread and sorts what it finds into five
 * groups: system cache, APK, ad cache, download and bin, handled in that order by scanAll. Each
 * scanner adds bytes to a per-group running total, stores per-item path lists in a group map and
 * per-item sizes in sizeMap, and calls publishProgress for each find. On the UI thread every
 * update recomputes the grand total, rebinds the views, redraws all sizes and swaps the spinner of
 * any stage whose ready flag is set. When the scan ends, the group maps, sizeMap and the sorted
 * app cache list go to the callback.
 */
package battery.doctor.fastcharge.junk;

import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.AppMemoryComparator;
import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.circularprogress.CircularProgressView;
import battery.doctor.fastcharge.adapter.AppInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class JunkScanTask extends AsyncTask {


    /**
     * Must be set with setCallback before the scan ends, because onScanFinished calls it without a
     * null check.
     */
    JunkCleanCallback callback;
    Activity context;
    /**
     * Supplies the per-group size texts, spinners and done icons; bindViews reads them on each
     * progress update.
     */
    ResultViews views;
    TextView unitText, systemCacheSizeText, apkSizeText, adCacheSizeText, downloadSizeText, binSizeText;
    CircularProgressView systemCacheProgress, apkProgress, adCacheProgress, downloadProgress, binProgress;
    TextView scanFinishText;
    ImageView systemCacheDone, apkDone, adCacheDone, downloadDone, binDone;
    private Method packageSizeMethod;
    /**
     * Paths for each ad cache category; scanAll turns each non-empty list into one child item of
     * adCacheMap.
     */
    ArrayList logFiles = new ArrayList();
    ArrayList webCacheFiles = new ArrayList();
    ArrayList faceCacheFiles = new ArrayList();
    ArrayList imSdkFiles = new ArrayList();
    ArrayList unityAdsFiles = new ArrayList();
    ArrayList gameCacheFiles = new ArrayList();
    ArrayList shareSdkFiles = new ArrayList();
    ArrayList tempFiles = new ArrayList();
    ArrayList thumbnailFiles = new ArrayList();
    ArrayList emptyFolders = new ArrayList();
    /**
     * Replaced by a fresh one-element list on each match, so every download or bin item owns its
     * own list.
     */
    ArrayList currentDownloadFiles = new ArrayList();
    ArrayList currentBinFiles = new ArrayList();
    /**
     * Group maps from item key to path list: APK, download and bin items are keyed by file path,
     * and ad cache items by category label.
     */
    HashMap apkMap = new HashMap();
    HashMap adCacheMap = new HashMap();
    HashMap downloadMap = new HashMap();
    HashMap binMap = new HashMap();
    /**
     * Maps group name to group map; it is filled at the end of scanAll and returned as the task
     * result.
     */
    HashMap resultMap = new HashMap();
    /**
     * Holds sizes under two kinds of key: file paths for single APK, download and bin items, and
     * labels for group and ad cache category totals.
     */
    HashMap sizeMap = new HashMap();
    ArrayList currentApkFiles;
    JunkResultFragment resultFragment;
    /**
     * App cache entries added by PackageStatsCallback while it holds this list's lock; sortResults
     * later replaces it with a sorted copy.
     */
    public ArrayList results = new ArrayList();
    /**
     * Running byte totals per group; on each progress update their sum becomes grandTotal.
     */
    double systemCacheSize = 0;
    double apkSize = 0;
    double downloadSize = 0;
    double binSize = 0;
    double adCacheSize = 0;
    /**
     * Size of the latest match in that group, kept just long enough to be stored in sizeMap.
     */
    double lastDownloadFileSize = 0.0;
    double lastBinFileSize = 0.0;
    double grandTotal = 0.0;
    double lastApkFileSize = 0.0;
    double imSdkSize = 0.0;
    double shareSdkSize = 0.0;
    double unityAdsSize = 0.0;
    double faceCacheSize = 0.0;
    double webCacheSize = 0.0;
    double gameCacheSize = 0.0;
    double thumbnailSize = 0.0;
    double emptyFolderSize = 0.0;
    double logSize = 0.0;
    double tempSize = 0.0;
    /**
     * Null when the variable is unset; the scanners return at once on a null path.
     */
    public String secondaryStorage = System.getenv("SECONDARY_STORAGE");
    /**
     * Number and unit outputs of formatSizeValue, read by updateTexts.
     */
    String sizeValue, sizeUnit;
    /**
     * Set on the worker thread after each stage and cleared by updateProgressViews, so each
     * stage's spinner is swapped once.
     */
    boolean systemCacheReady = false, apkReady = false, adCacheReady = false, downloadReady = false, binReady = false;


    public JunkScanTask(Activity activity, ResultViews views, JunkResultFragment fragment) {
        context = activity;
        this.views = views;
        resultFragment = fragment;

    }

    /**
     * Returns internal plus external cache bytes, or 0 when the stats call failed or the app has
     * no positive cache. For a positive size it also appends a checked AppInfo to the list. If the
     * app's info cannot be found, the size is still returned but no entry is added. Example:
     * cacheSize 2048 and externalCacheSize 1024 add an entry with memory 3072 and return 3072.
     */
    long addPackageCacheSize(List pkgCacheList, PackageStats stats, boolean succeeded) {

        long cacheSize = stats.cacheSize;
        // External cache is counted only on API 11 and later.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            cacheSize += stats.externalCacheSize;
        }

        if (succeeded && cacheSize > 0) {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo ai = pm.getApplicationInfo(stats.packageName,
                        PackageManager.GET_META_DATA);

                AppInfo info = new AppInfo();

                info.setPackageName(stats.packageName);
                info.setLabel(pm.getApplicationLabel(ai).toString());
                Drawable icon = pm.getApplicationIcon(stats.packageName);
                info.setIcon(icon);
                info.setSystem(true);
                info.setChecked(true);
                info.setMemory((int) cacheSize);
                pkgCacheList.add(info);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        } else {
            cacheSize = 0;
        }
        return cacheSize;
    }

    /**
     * Walks the tree depth first but enters only visible folders; every file ending in .apk
     * becomes its own item keyed by its path.
     */
    private void scanApkFiles(String path) {
        if (path != null) {
            File scan = new File(path);
            // listFiles returns null for a plain file or an unreadable folder, which ends this
            // branch.
            if (scan.listFiles() != null) {
                for (File file : scan.listFiles()) {
                    if (file != null) {
                        if (file.isDirectory() && !file.isHidden()) {
                            scanApkFiles(file.toString());
                        } else if (file.getName().endsWith(".apk")) {
                            currentApkFiles = new ArrayList();
                            currentApkFiles.add(file.getAbsolutePath());
                            apkSize += file.length();
                            lastApkFileSize = file.length();
                            sizeMap.put(file.getPath(), lastApkFileSize);
                            apkMap.put(file.getPath(), currentApkFiles);
                            publishProgress(new String[]{file.getAbsolutePath()});
                        }
                    }
                }
            }
        }
    }


    /**
     * Walks the tree and sorts matches into categories. Six folder names, matched exactly or, for
     * .face, by suffix, have only their direct children counted, with no further descent. Empty
     * folders count as 4096 bytes each. Plain files ending in .log, .tmp or .thumbnails count
     * their length. Any other folder is searched recursively.
     */
    private void scanAdCacheDirs(String path) {
        if (path != null) {
            File scan = new File(path);
            // Counts the empty subfolders seen so far at this level; each recursive call starts
            // its own count.
            int fileCount;
            if (scan.listFiles() != null) {
                fileCount = 0;
                for (File file : scan.listFiles()) {
                    if ((file != null)) {

                        if (file.isDirectory()) {
                            // Folder names are tested in this order; a name matching none falls
                            // through to the empty-folder test and then to recursion.
                            if (file.getName().endsWith(".face")) {
                                File faceCacheDir = new File(file.toString());
                                if (faceCacheDir.listFiles() != null)
                                for (File faceDirFile : faceCacheDir.listFiles()) {
                                    if (faceDirFile != null) {
                                        faceCacheFiles.add(faceDirFile.getAbsolutePath());
                                        adCacheSize += faceDirFile.length();
                                        faceCacheSize += faceDirFile.length();
                                        // Publishes the folder path, not the child's, once for
                                        // each child.
                                        publishProgress(new String[]{file.getAbsolutePath()});
                                    }
                                }
                            } else if (file.getName().equals("im_sdk")) {
                                File adCacheDir = new File(file.toString());
                                if (adCacheDir.listFiles() != null)
                                for (File adCacheFile : adCacheDir.listFiles()) {
                                    if (adCacheFile != null) {
                                        imSdkFiles.add(adCacheFile.getAbsolutePath());
                                        adCacheSize += adCacheFile.length();
                                        imSdkSize += adCacheFile.length();
                                        publishProgress(new String[]{file.getAbsolutePath()});
                                    }
                                }
                            } else if (file.getName().equals("UnityAdsVideoCache")) {

                                File unityAdsDir = new File(file.toString());
                                if (unityAdsDir.listFiles() != null)
                                for (File unityAdsFile : unityAdsDir.listFiles()) {
                                    if (unityAdsFile != null) {
                                        unityAdsFiles.add(unityAdsFile.getAbsolutePath());
                                        adCacheSize += unityAdsFile.length();
                                        unityAdsSize += unityAdsFile.length();

                                        publishProgress(new String[]{file.getAbsolutePath()});
                                    }
                                }
                            } else if (file.getName().equals(".SystemConfig")) {

                                File webCacheDir = new File(file.toString());
                                if (webCacheDir.listFiles() != null)
                                for (File webCacheFile : webCacheDir.listFiles()) {
                                    if (webCacheFile != null) {
                                        webCacheFiles.add(webCacheFile.getAbsolutePath());
                                        adCacheSize += webCacheFile.length();
                                        webCacheSize += webCacheFile.length();
                                        publishProgress(new String[]{file.getAbsolutePath()});
                                    }
                                }
                            } else if (file.getName().equals(".EveryplayCache")) {
                                File gameCacheDir = new File(file.toString());

                                if (gameCacheDir.listFiles() != null)
                                for (File gameCacheFile : gameCacheDir.listFiles()) {
                                    if (gameCacheFile != null) {
                                        gameCacheFiles.add(gameCacheFile.getAbsolutePath());
                                        adCacheSize += gameCacheFile.length();
                                        gameCacheSize += gameCacheFile.length();
                                        publishProgress(new String[]{file.getAbsolutePath()});
                                    }
                                }
                            } else if (file.getName().equals("ShareSDK")) {
                                File shareSdkCacheDir = new File(file.toString());

                                if (shareSdkCacheDir.listFiles() != null)
                                for (File shareSdkFile : shareSdkCacheDir.listFiles()) {
                                    if (shareSdkFile != null) {
                                        shareSdkFiles.add(shareSdkFile.getAbsolutePath());
                                        adCacheSize += shareSdkFile.length();
                                        shareSdkSize += shareSdkFile.length();
                                        publishProgress(new String[]{file.getAbsolutePath()});
                                    }
                                }
                            } else if ((file.listFiles() != null) && (file.listFiles().length == 0)) {
                                // an empty folder counts as one 4 KB block; once every child of the
                                // parent is an empty folder, the parent is added as well
                                fileCount += 1;
                                emptyFolders.add(file.getAbsolutePath());
                                adCacheSize += 4096;
                                emptyFolderSize += 4096;
                                // Example: in a folder whose two children are both empty folders,
                                // the second child reaches 2 - 2 == 0, so the parent is listed too
                                // and the total grows by 3 × 4096 = 12288 bytes.
                                if (file.getParentFile().listFiles().length - fileCount == 0) {
                                    emptyFolders.add(file.getParentFile().getAbsolutePath());
                                    adCacheSize += 4096;
                                    emptyFolderSize += 4096;
                                    publishProgress(new String[]{file.getAbsolutePath()});
                                }
                            } else {
                                scanAdCacheDirs(file.toString());
                            }
                        } else if (file.getName().endsWith(".log")) {
                            // Only plain files reach these suffix tests, so a folder named
                            // .thumbnails goes through the directory branches above instead.
                            logFiles.add(file.getAbsolutePath());
                            adCacheSize += file.length();
                            logSize += file.length();
                            publishProgress(new String[]{file.getAbsolutePath()});
                        } else if (file.getName().endsWith(".tmp")) {
                            tempFiles.add(file.getAbsolutePath());
                            adCacheSize += file.length();
                            tempSize += file.length();
                            publishProgress(new String[]{file.getAbsolutePath()});
                        } else if (file.getName().endsWith(".thumbnails")) {
                            thumbnailFiles.add(file.getAbsolutePath());
                            adCacheSize += file.length();
                            thumbnailSize += file.length();
                            publishProgress(new String[]{file.getAbsolutePath()});
                        }
                    }
                }
            }
        }

    }


    /**
     * Requests stats for every installed app, then blocks on a latch sized to the app count until
     * each observer has counted down, so systemCacheSize and results are complete when it returns
     * normally.
     */
    private void queryPackageSizes() {
        // getPackageSizeInfo is a hidden PackageManager API, so it is looked up by reflection
        try {
            packageSizeMethod = context.getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            // Without the method no app reports its cache, so the system cache stays empty.
            return;
        }

        List<ApplicationInfo> info = context.getPackageManager().getInstalledApplications(
                PackageManager.GET_META_DATA);

        // With no installed apps the count is 0, and await returns at once.
        final CountDownLatch latch = new CountDownLatch(info.size());
        try {
            for (ApplicationInfo ai : info) {
                PackageStatsCallback cb = new PackageStatsCallback(this, latch);

                // The answer arrives asynchronously in PackageStatsCallback, which adds to
                // systemCacheSize and results.
                packageSizeMethod.invoke(context.getPackageManager(),
                        ai.packageName, cb);
            }
            // An exception from invoke jumps past this wait, so the totals may then hold only the
            // answers received so far.
            latch.await();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the whole scan on the worker thread and returns the group-name map that onPostExecute
     * hands on.
     */
    protected HashMap scanInBackground(Void... params) {
        scanAll();
        return resultMap;
    }

    /**
     * Runs on every progress update; it looks up the two total views in the activity and the rest
     * in ResultViews.
     */
    public void bindViews() {

        scanFinishText = (TextView) context.findViewById(R.id.tv_ram_scan_finish);
        unitText = (TextView) context.findViewById(R.id.tv_ram_unit);

        systemCacheSizeText = views.getSystemCacheSizeText();
        apkSizeText = views.getApkSizeText();
        adCacheSizeText = views.getAdCacheSizeText();
        downloadSizeText = views.getDownloadSizeText();
        binSizeText = views.getBinSizeText();

        systemCacheProgress = views.getSystemCacheProgress();
        apkProgress = views.getApkProgress();
        adCacheProgress = views.getAdCacheProgress();
        downloadProgress = views.getDownloadProgress();
        binProgress = views.getBinProgress();

        systemCacheDone = views.getSystemCacheDone();
        apkDone = views.getApkDone();
        adCacheDone = views.getAdCacheDone();
        downloadDone = views.getDownloadDone();
        binDone = views.getBinDone();
    }

    /**
     * Same scale and rounding as SizeFormatter.format but writes number and unit into separate
     * fields.
     */
    public void formatSizeValue(double size) {


        // Example: 5,242,880 bytes is 5 MB, which is under 10, so sizeValue becomes "5" and
        // sizeUnit "MB"; 150,000 bytes is about 146.48 KB and becomes "146".
        if (size < 1024.0 * 1024.0) {
            double temp = size / 1024.0;
            if (temp < 10) {
                sizeValue = new DecimalFormat("#.##").format(temp);
            } else if (temp < 100) {
                sizeValue = new DecimalFormat("#.#").format(temp);
            } else {
                sizeValue = new DecimalFormat("#").format(temp);
            }
            sizeUnit = "KB";
        } else if (size < 1024 * 1024 * 1024) {
            double temp = size / (1024.0 * 1024.0);
            if (temp < 10) {
                sizeValue = new DecimalFormat("#.##").format(temp);
            } else if (temp < 100) {
                sizeValue = new DecimalFormat("#.#").format(temp);
            } else {
                sizeValue = new DecimalFormat("#").format(temp);
            }
            sizeUnit = "MB";
        } else {
            // size is a double, so this division is floating point even though the divisor is an
            // int.
            double temp = size / (1024 * 1024 * 1024);
            if (temp < 10) {
                sizeValue = new DecimalFormat("#.##").format(temp);
            } else if (temp < 100) {
                sizeValue = new DecimalFormat("#.#").format(temp);
            } else {
                sizeValue = new DecimalFormat("#").format(temp);
            }
            sizeUnit = "GB";
        }

    }

    public void setCallback(JunkCleanCallback junkCleanCallback) {
        this.callback = junkCleanCallback;
    }

    /**
     * Enters every folder, hidden ones too, and records each remaining file as its own item keyed
     * by absolute path.
     */
    public void scanDownloadDirs(String path) {
        if (path != null) {
            File scan = new File(path);
            if (scan.listFiles() != null) {
                for (File file : scan.listFiles()) {
                    if (file != null) {
                        if (file.isDirectory()) {
                            scanDownloadDirs(file.toString());
                        } else {
                            // APKs, logs and temp files are left out because the APK and ad
                            // cache groups already count them.
                            if (!file.getName().endsWith(".apk") && !file.getName().endsWith(".log")
                                    && !file.getName().endsWith(".tmp")) {
                                currentDownloadFiles = new ArrayList();
                                currentDownloadFiles.add(file.getAbsolutePath());
                                downloadSize += file.length();
                                lastDownloadFileSize = file.length();
                                downloadMap.put(file.getAbsolutePath(), currentDownloadFiles);
                                sizeMap.put(file.getAbsolutePath(), lastDownloadFileSize);
                                publishProgress(new String[]{file.getAbsolutePath()});
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Called on the UI thread; after a cancel the callback is skipped.
     */
    protected void onScanFinished(HashMap map) {
        super.onPostExecute(map);
        if (!isCancelled()) {
            callback.onScanFinished(map, sizeMap, results);
        }
    }

    /**
     * The published path is not read; every update just refreshes totals, sizes and spinners.
     */
    protected void onScanProgress(String... values) {
        super.onProgressUpdate(values);
        if (!isCancelled()) {
            // Example: APK 1 MB plus ad cache 0.5 MB, with the rest 0, gives 1,572,864 bytes,
            // shown as "1.5" and "MB".
            grandTotal = apkSize + adCacheSize + downloadSize + binSize + systemCacheSize;

            // bindViews must run before updateTexts, because the view fields stay null until they
            // are first bound.
            bindViews();
            updateTexts();
            updateProgressViews();
        }
    }

    /**
     * Each stage stores its group total in sizeMap, raises its ready flag and publishes once, so
     * the spinners finish in group order.
     */
    public void scanAll() {
        queryPackageSizes();
        // The flag is set before sorting and publishing, so the first update already swaps the
        // system cache spinner.
        systemCacheReady = true;
        // Sorting after queryPackageSizes returns means every app that answered by then is in the
        // list.
        sortResults();
        sizeMap.put("system cache", systemCacheSize);
        publishProgress(new String[]{""});
        scanApkFiles(secondaryStorage);
        scanApkFiles(Environment.getExternalStorageDirectory().toString());
        // Both storages are scanned before the APK total is stored, so the total covers both.
        sizeMap.put("APK", apkSize);
        apkReady = true;
        publishProgress(new String[]{""});
        scanAdCacheDirs(secondaryStorage);
        scanAdCacheDirs(Environment.getExternalStorageDirectory().toString());
        // Only non-empty categories become child items, each keyed by its display label with its
        // own total in sizeMap.
        if (imSdkFiles.size() > 0) {
            adCacheMap.put("Im SDK", imSdkFiles);
            sizeMap.put("Im SDK", imSdkSize);
        }
        if (unityAdsFiles.size() > 0) {
            adCacheMap.put("UnityAdsCache", unityAdsFiles);
            sizeMap.put("UnityAdsCache", unityAdsSize);
        }
        if (faceCacheFiles.size() > 0) {
            adCacheMap.put("Face detection cache", faceCacheFiles);
            sizeMap.put("Face detection cache", faceCacheSize);
        }
        if (webCacheFiles.size() > 0) {
            adCacheMap.put("Ali's Webcache", webCacheFiles);
            sizeMap.put("Ali's Webcache", webCacheSize);
        }
        if (gameCacheFiles.size() > 0) {
            adCacheMap.put("Game cache", gameCacheFiles);
            sizeMap.put("Game cache", gameCacheSize);
        }
        if (shareSdkFiles.size() > 0) {
            adCacheMap.put("ShareSDK's ads", shareSdkFiles);
            sizeMap.put("ShareSDK's ads", shareSdkSize);
        }
        if (thumbnailFiles.size() > 0) {
            adCacheMap.put("thumbnails", thumbnailFiles);
            sizeMap.put("thumbnails", thumbnailSize);
        }
        if (emptyFolders.size() > 0) {
            adCacheMap.put("Empty folders", emptyFolders);
            sizeMap.put("Empty folders", emptyFolderSize);
        }
        if (logFiles.size() > 0) {
            adCacheMap.put("Log", logFiles);
            sizeMap.put("Log", logSize);
        }
        if (tempFiles.size() > 0) {
            adCacheMap.put("temp files", tempFiles);
            sizeMap.put("temp files", tempSize);
        }

        adCacheReady = true;
        publishProgress(new String[]{""});
        // The ad cache total is stored after its publish, while the other groups store theirs
        // before.
        sizeMap.put("Ad Cache", adCacheSize);

        // Each Download folder is scanned only when it can be listed.
        if ((new File(Environment.getExternalStorageDirectory().toString() + "/Download").listFiles() != null)) {
            scanDownloadDirs(Environment.getExternalStorageDirectory().toString() + "/Download");
        }
        if ((new File(secondaryStorage + "/Download").listFiles() != null)) {
            scanDownloadDirs(secondaryStorage + "/Download");
        }
        sizeMap.put("Download", downloadSize);
        downloadReady = true;
        publishProgress(new String[]{""});
        // The bin stage scans primary storage first, unlike the other stages, and skips every
        // Download folder.
        scanBinDirs(Environment.getExternalStorageDirectory().toString());
        scanBinDirs(secondaryStorage);
        sizeMap.put("bin", binSize);
        binReady = true;
        publishProgress(new String[]{""});
        // The result maps are filled only after every stage, so they are complete when returned.
        resultMap.put("Ad Cache", adCacheMap);
        resultMap.put("APK", apkMap);
        resultMap.put("bin", binMap);
        resultMap.put("Download", downloadMap);
        // The system cache group gets no map here; its entries reach the callback in results.
        resultMap.put("system cache", null);
        publishProgress(new String[]{""});

        // Delays the end of the scan by 500 ms before doInBackground returns.
        SystemClock.sleep(500);
    }

    // collects files of 10 MB or more, skipping APKs and Download folders
    public void scanBinDirs(String path) {
        if (path != null) {
            File scan = new File(path);
            if (scan.listFiles() != null) {
                for (File file : scan.listFiles()) {
                    if (file != null) {
                        // Folders named Download are not entered at any depth, because their files
                        // belong to the download group.
                        if (file.isDirectory() && !file.getName().equals("Download")) {
                            scanBinDirs(file.toString());
                        } else {
                            // Integer division truncates: 10,485,759 bytes gives 9 and is skipped,
                            // while 10,485,760 bytes gives exactly 10 and is kept.
                            if (!file.getName().endsWith(".apk") && (file.length() / 1024 / 1024) >= 10L) {
                                currentBinFiles = new ArrayList();
                                currentBinFiles.add(file.getAbsolutePath());
                                binSize += file.length();
                                lastBinFileSize = file.length();
                                binMap.put(file.getAbsolutePath(), currentBinFiles);
                                sizeMap.put(file.getAbsolutePath(), lastBinFileSize);
                                publishProgress(new String[]{file.getAbsolutePath()});
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts a copy with AppMemoryComparator and assigns a second copy, so results becomes a new
     * list object.
     */
    public void sortResults() {
        ArrayList arr = (ArrayList) results.clone();
        Collections.sort(arr, new AppMemoryComparator());
        results = (ArrayList) arr.clone();
    }


    /**
     * Group texts get SizeFormatter strings with the unit attached; the grand total is split into
     * separate number and unit views.
     */
    public void updateTexts() {
        systemCacheSizeText.setText(SizeFormatter.format(systemCacheSize));
        apkSizeText.setText(SizeFormatter.format(apkSize));
        adCacheSizeText.setText(SizeFormatter.format(adCacheSize));
        downloadSizeText.setText(SizeFormatter.format(downloadSize));
        binSizeText.setText(SizeFormatter.format(binSize));
        formatSizeValue(grandTotal);
        scanFinishText.setText(sizeValue);
        unitText.setText(sizeUnit);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return scanInBackground((Void[]) params);
    }

    /**
     * Each flag is cleared after its swap, so later updates leave those views as they are.
     */
    public void updateProgressViews() {
        if (systemCacheReady) {
            systemCacheProgress.setVisibility(View.GONE);
            systemCacheDone.setVisibility(View.VISIBLE);
            systemCacheReady = false;
        }
        if (apkReady) {
            apkProgress.setVisibility(View.GONE);
            apkDone.setVisibility(View.VISIBLE);
            apkReady = false;
        }
        if (adCacheReady) {
            adCacheProgress.setVisibility(View.GONE);
            adCacheDone.setVisibility(View.VISIBLE);
            adCacheReady = false;
        }
        if (downloadReady) {
            downloadProgress.setVisibility(View.GONE);
            downloadDone.setVisibility(View.VISIBLE);
            downloadReady = false;
        }
        if (binReady) {
            binProgress.setVisibility(View.GONE);
            binDone.setVisibility(View.VISIBLE);
            binReady = false;
        }

    }


    @Override
    protected void onPostExecute(Object map) {
        // The background result is always resultMap, so this cast holds.
        onScanFinished((HashMap) map);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        // Every publishProgress call in this class passes a String[], so this cast holds.
        onScanProgress((String[]) values);
    }
}
