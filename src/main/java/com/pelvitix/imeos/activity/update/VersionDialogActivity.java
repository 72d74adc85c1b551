/*
 * Shows the update prompt from the parcelled VersionParams and, once it is confirmed, downloads
 * the APK through the DownloadListener methods this activity implements itself. onCommitClick must
 * run first, because it sets the notification manager and builder fields that onDownloading,
 * onDownloadSuccess and onDownloadFail all use. The static download method posts every callback to
 * the main looper. There the notification is updated or cancelled, and on success the installer is
 * started from the application context.
 */
package com.pelvitix.imeos.activity.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update dialog started by UpdateLauncher: title and update message from the VersionParams,
 * no way to cancel when the update is forced. Confirming downloads the APK with its progress in a
 * notification, then hands it to the installer. The activity finishes as the dialog goes; the
 * download carries on with the application context.
 */
public class VersionDialogActivity extends Activity implements CommitClickListener, DialogDismissListener, DownloadListener {

    /**
     * UpdateLauncher puts the parcelled params under this key, and onCreate reads them back with
     * the same key.
     */
    public static final String KEY_VERSION_PARAMS = "version_params";
    private static final String CHANNEL_ID = "imeos_update";
    /**
     * A single fixed id, so each progress update replaces the same notification and cancel removes
     * it.
     */
    private static final int NOTIFICATION_ID = 1001;

    VersionParams versionParams;
    /**
     * Used by the download callbacks, which can arrive after this activity has finished.
     */
    Context appContext;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        versionParams = getIntent().getParcelableExtra(KEY_VERSION_PARAMS);
        boolean forceUpdate = versionParams.isForceUpdate();
        // When the update is forced, setCancelable(false) blocks back presses and outside touches,
        // and only the positive button is added, so the dialog can only be closed by confirming.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(versionParams.getTitle())
                .setMessage(versionParams.getUpdateMsg())
                .setCancelable(!forceUpdate)
                .setPositiveButton("立即更新", (dialog, which) -> onCommitClick());
        if (!forceUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(this::dialogDismiss);
        dialog.show();
    }

    @Override
    public void dialogDismiss(DialogInterface dialog) {
        finish();
    }

    /**
     * Downloads the link to the params' path + apk name + ".apk".
     */
    @Override
    public void onCommitClick() {
        File apkFile = new File(versionParams.getDownloadAPKPath() + versionParams.getApkName() + ".apk");
        // Creates the target folder if needed; FileOutputStream later overwrites any existing file
        // of that name.
        apkFile.getParentFile().mkdirs();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android 8; on older versions the builder's channel
        // id is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        notificationBuilder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(versionParams.getNotificationIcon())
                .setContentTitle(versionParams.getNotificationTitle())
                .setOnlyAlertOnce(true);
        onDownloading(0);
        download(versionParams.getDownLoadUrl(), apkFile, this);
    }

    @Override
    public void onDownloading(int progress) {
        // The maximum is fixed at 100 because progress is a percent; for example, 42 shows the bar
        // at 42/100 and the text 42%.
        notificationBuilder.setProgress(100, progress, false).setContentText(progress + "%");
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * Offers the downloaded APK to the installer: from Android 7 on through the FileProvider, as a
     * file URI would not leave the app.
     */
    @Override
    public void onDownloadSuccess(File file) {
        notificationManager.cancel(NOTIFICATION_ID);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus .fileprovider, and getUriForFile throws
            // unless a provider with that authority is declared.
            uri = FileProvider.getUriForFile(appContext, appContext.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the installer is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
    }

    @Override
    public void onDownloadFail() {
        notificationManager.cancel(NOTIFICATION_ID);
        Toast.makeText(appContext, "新版本下载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Streams the URL into the file through HttpClientProvider's client; the listener is called on
     * the main thread, with the progress in percent whenever it grows (0 while the length is
     * unknown).
     */
    private static void download(String url, final File file, final DownloadListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(url).build();
        HttpClientProvider.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                handler.post(listener::onDownloadFail);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (!response.isSuccessful()) {
                    // Closes the unused body before reporting the failure, so the connection is
                    // released.
                    response.close();
                    handler.post(listener::onDownloadFail);
                    return;
                }
                // contentLength is -1 when the server sends no length, which keeps the progress
                // below at 0.
                long total = response.body().contentLength();
                long done = 0;
                int lastProgress = 0;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        // Integer percent of the bytes done; for example, 3,000,000 of 12,000,000
                        // gives 25. The multiplication is done in long so large files cannot
                        // overflow an int.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // Posts only when the percent grows, so a large file posts once per
                        // percent instead of once per 8 KB read.
                        if (progress > lastProgress) {
                            lastProgress = progress;
                            handler.post(() -> listener.onDownloading(progress));
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(listener::onDownloadFail);
                    return;
                }
                // Reached only after try-with-resources has closed both streams, so the installer
                // is handed the complete file.
                handler.post(() -> listener.onDownloadSuccess(file));
            }
        });
    }
}
