package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.List;

public class AppMarketLauncher {
    /**
     * Collects the package names of activities that answer ACTION_MAIN with CATEGORY_APP_MARKET,
     * in the order queryIntentActivities returns them. launchAppMarket uses only index 0. It
     * returns an empty list for a null context or no matches. An entry whose package name can't be
     * read, or is empty, is skipped.
     */
    private static ArrayList<String> getInstalledMarketPackages(Context context) {
        ArrayList<String> packageNames = new ArrayList<String>();
        if (context == null) {
            return packageNames;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        if (resInfo != null) {

            if (resInfo.size() == 0) {
                return packageNames;
            }

            for (int i = 0, count = resInfo.size(); i < count; i++) {
                String pkgName = "";
                try {
                    ResolveInfo resolveInfo = resInfo.get(i);
                    pkgName = resolveInfo.activityInfo.packageName;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(pkgName)) {
                    packageNames.add(pkgName);
                }
            }
        }

        return packageNames;
    }

    /**
     * Starts the LeTV store's details activity by explicit component, passing this app's package
     * name as the "packageName" extra. If the start fails in any way, including when the store
     * isn't installed, the user sees a toast.
     */
    public static void goToLeTVStoreDetail(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClassName(
                    "com.letv.app.appstore",
                    "com.letv.app.appstore.appmodule.details.DetailsActivity");
            intent.setAction("com.letv.app.appstore.appdetailactivity");
            intent.putExtra("packageName", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT);
            // The instanceof test holds for any non-null toast, so the toast is shown through
            // VdsAgent.showToast.
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }


    /**
     * 跳转到三星应用中心的应用详情
     */
    public static void goToSamsungappsMarket(Context context) {
        try {
            // The Samsung store gets a query URL whose appId is this app's package name, set as
            // data on an explicit intent to its Main activity.
            String url = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + context.getPackageName();
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }

    public static void launchAppMarket(Context context) {
        Intent intent = null;
        Uri uri;
        String marketPackageName = null;
        String channel = WalleChannelReader.getChannel(context);
        if (channel == null) {
            // The installed stores are detected only when no channel was read.
            ArrayList<String> marketPackages = getInstalledMarketPackages(context);
            if (marketPackages != null && marketPackages.size() > 0) {
                marketPackageName = marketPackages.get(0);
                Logger.d("marketPackageName==" + marketPackageName);
                // The package name is matched by substring. A match returns at once and skips the
                // generic market intent below.
                if (marketPackageName.contains("samsung")) { //针对三星 应用商店的跳转处理
                    goToSamsungappsMarket(context);
                    return;
                } else if (marketPackageName.contains("letv")) {//针对乐视 应用商店的跳转处理
                    goToLeTVStoreDetail(context);
                    return;
                }
            } else {
                // With no store found, the method returns after the toast and doesn't try the
                // generic intent.
                Toast toast = Toast.makeText(context, "App暂不支持当前应用市场", Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
                return;
            }
        } else {
            // Every case breaks and does nothing, so marketPackageName stays null and the generic
            // intent below runs unpinned.
            switch (channel) {
                case "huawei":
                    break;
                case "baidu":
                    break;
                case "xiaomi":
                    break;
                case "vivo":
                    break;
                case "meizu":
                    break;
                case "oppo":
                    break;
                case "_360":
                    break;
                case "yingyongbao": // 应用宝 应用市场
                    break;
                default:
                    break;
            }
        }
        try {
            uri = Uri.parse("market://details?id=" + context.getPackageName());
            intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPackageName)) {
                intent.setPackage(marketPackageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(context, "App暂不支持当前应用市场", Toast.LENGTH_SHORT);
            if (toast instanceof Toast) {
                VdsAgent.showToast(toast);
            } else {
                toast.show();
            }
        }
    }

}
