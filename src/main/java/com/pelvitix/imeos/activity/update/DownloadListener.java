/*
 * Callback for download progress, the finished file, or a failure.
 */
package com.pelvitix.imeos.activity.update;

import java.io.File;

public interface DownloadListener {
    void onDownloadSuccess(File file);

    void onDownloading(int progress);

    void onDownloadFail();
}
