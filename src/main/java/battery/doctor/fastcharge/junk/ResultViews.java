/*
 * Inflates the scan layout and hands out each group's views by id: a size text, a progress spinner
 * and a done icon. Every getter runs findViewById on the root at each call rather than caching, so
 * it always sees the current tree. Root stays null until onCreateView has run, and any getter
 * called before then throws NullPointerException.
 */
package battery.doctor.fastcharge.junk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import battery.doctor.fastcharge.R;
import battery.doctor.fastcharge.circularprogress.CircularProgressView;

/**
 * The scan rows of the junk screen: one row per group (system cache, APK, Ad Cache, Download,
 * bin) with its live size, a spinner while the group is scanned and a done icon after.
 * {@link JunkScanTask} reads the row views through the getters on every progress update.
 */
public class ResultViews extends Fragment {
    /**
     * Null until onCreateView; all three lookup helpers dereference it.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_junk_scan, container, false);
        return root;
    }

    /**
     * The cast here, like those in progress and image below, is not checked at compile time: an id
     * whose view has another type throws ClassCastException, and an id absent from the layout
     * gives null.
     */
    private TextView text(int id) {
        return (TextView) root.findViewById(id);
    }

    private CircularProgressView progress(int id) {
        return (CircularProgressView) root.findViewById(id);
    }

    private ImageView image(int id) {
        return (ImageView) root.findViewById(id);
    }

    /**
     * Each size-text getter maps one group to its layout id; the spinner and done-icon getters
     * that follow keep the same group order.
     */
    public TextView getSystemCacheSizeText() {
        return text(R.id.tv_system_cache_size);
    }

    public TextView getApkSizeText() {
        return text(R.id.tv_apk_size);
    }

    public TextView getAdCacheSizeText() {
        return text(R.id.tv_ad_cache_size);
    }

    public TextView getDownloadSizeText() {
        return text(R.id.tv_download_size);
    }

    public TextView getBinSizeText() {
        return text(R.id.tv_bin_size);
    }

    public CircularProgressView getSystemCacheProgress() {
        return progress(R.id.progress_system_cache);
    }

    public CircularProgressView getApkProgress() {
        return progress(R.id.progress_apk);
    }

    public CircularProgressView getAdCacheProgress() {
        return progress(R.id.progress_ad_cache);
    }

    public CircularProgressView getDownloadProgress() {
        return progress(R.id.progress_download);
    }

    public CircularProgressView getBinProgress() {
        return progress(R.id.progress_bin);
    }

    public ImageView getSystemCacheDone() {
        return image(R.id.img_system_cache_done);
    }

    public ImageView getApkDone() {
        return image(R.id.img_apk_done);
    }

    public ImageView getAdCacheDone() {
        return image(R.id.img_ad_cache_done);
    }

    public ImageView getDownloadDone() {
        return image(R.id.img_download_done);
    }

    public ImageView getBinDone() {
        return image(R.id.img_bin_done);
    }
}
