/*
 * Callback contract for a download run by the checker: progress updates, then either the
 * downloaded file or a failure.
 */
package com.pelvitix.imeos.activity.update;

import java.io.File;

public interface CheckerDownloadListener {
  void onCheckerDownloadSuccess(File file);

  void onCheckerDownloading(int progress);

  void onCheckerDownloadFail();
}
