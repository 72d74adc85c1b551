/*
 * Fetches the latest Android version info from the server and, when it is newer than the installed
 * build, starts the update flow. The HTTP request and JSON parsing run on an IO thread. The
 * resulting VersionInfoBean is handled on the main thread, where it is compared with the installed
 * versionCode. When isSilent is true, every "already up to date" toast is suppressed, on both
 * success and error paths, while the logs are still written. The returned Disposable lets the
 * caller cancel the pending check.
 */
package com.pelvitix.imeos.activity.update;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvitix.imeos.R;
import com.pelvitix.imeos.base.ImeosApplication;
import com.pelvitix.imeos.data.Constants;
import com.pelvitix.imeos.data.model.VersionInfoBean;
import com.pelvitix.imeos.network.ApiRequest;
import com.pelvitix.imeos.network.HttpClient;
import com.pelvitix.imeos.network.RequestFactory;
import com.pelvitix.imeos.util.AppPrefs;
import com.pelvitix.imeos.util.AppUtils;
import com.pelvitix.imeos.util.DrawableUtils;
import com.pelvitix.imeos.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;

public class VersionChecker {
    public static Disposable checkVersion(Activity context, boolean isSilent) {
        Logger.d("dbg className=AppUtils  methodName=checkVersion  : 检测更新");
        // NEW_VERSION_CODE is reset to the installed versionCode before each check, and it is
        // overwritten only when a valid newer version is found.
        AppPrefs.put(Constants.NEW_VERSION_CODE, AppUtils.getPackageInfo().versionCode);
        // The emitter sends one item and never calls onComplete; any exception thrown inside, such
        // as an I/O or JSON error, reaches the throwable consumer below.
        return Observable.<VersionInfoBean>create(emitter -> {
            RequestFactory requestFactory = new RequestFactory();
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.setPath("app_versions/latest?platform=android");
            Request request = requestFactory.createRequest(apiRequest);
            Response response = HttpClient.getInstance().requestInSync(request);
            // The body is read as a string and mapped by Gson onto VersionInfoBean.
            emitter.onNext(new Gson().fromJson(response.body().string(), VersionInfoBean.class));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dataBean -> {
            Logger.d("dbg checkVersion = " + dataBean.toString());
            try {
                int number = dataBean.getNumber();
                String name = dataBean.getName();
                boolean isMustUpdate = dataBean.isForcibly();
                String link = dataBean.getLink();
                String whatNew = dataBean.getInfo();
                // Example: installed 12 and server 15 goes to the update branch, while server 12
                // or lower shows the up-to-date toast unless the check is silent.
                if (number > AppUtils.getPackageInfo().versionCode) {
                    // A newer number without a name or link cannot be downloaded, so it is treated
                    // like "no update" from the user's point of view and logged as an error.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(link)) {
                        if (!isSilent) {
                            DrawableUtils.showAppToast(R.string.isNewVersion);
                        }
                        Logger.e("dbg className=AppUtils  methodName=uploadImage  : 获取版本更新信息有误");
                    } else {
                        // The newer remote number is stored so other code can see that an update
                        // is available.
                        AppPrefs.put(Constants.NEW_VERSION_CODE, number);
                        // Example: name "2.1" gives apkName "imeos_v2.1", saved under the public
                        // Downloads directory in imeosDownLoad/. Here the Builder's default cache
                        // path is replaced, and forcibly decides whether the update is forced.
                        UpdateLauncher.startVersionCheck(context, new VersionParams.Builder().setDownLoadUrl(link).setTitle(ImeosApplication.getInstance().getString(R.string.checkNewVersionTitle)).setUpdateMsg(whatNew).setNotificationTitle(ImeosApplication.getInstance().getString(R.string.downNewVersionLoading)).setApkName("imeos_v" + name).setIsForceUpdate(isMustUpdate).setNotificationIcon(R.mipmap.ic_launcher).setDownloadAPKPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsoluteFile() + "/imeosDownLoad/").build());
                    }
                } else if (!isSilent) {
                    DrawableUtils.showAppToast(R.string.isNewVersion);
                }
            } catch (Exception e) {
                if (!isSilent) {
                    DrawableUtils.showAppToast(R.string.isNewVersion);
                }
                Logger.e("dbg 更新版本出现异常  : " + e.toString());
            }
        }, throwable -> {
            if (!isSilent) {
                DrawableUtils.showAppToast(R.string.isNewVersion);
            }
            throwable.printStackTrace();
        });
    }


}
