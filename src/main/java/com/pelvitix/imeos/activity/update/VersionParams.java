/*
 * Parcelable settings for an app update: the download URL, where and under what name to save the
 * APK, dialog and notification text, the notification icon, the activity class that shows the
 * download dialog, and three behaviour flags. Instances come from Builder, which fills defaults
 * first, or from a Parcel when they are passed between components. writeToParcel and the Parcel
 * constructor must read and write fields in exactly the same order and with the same types, or
 * values shift into the wrong fields. Setters remain on the built object, so it can still be
 * changed after build.
 */
package com.pelvitix.imeos.activity.update;

import android.os.Parcel;
import android.os.Parcelable;

public class VersionParams implements Parcelable {
    private String downloadUrl;
    public boolean forceRedownload;
    public boolean forceUpdate;
    public boolean silentDownload;
    private String downloadApkPath;//下载保存的地址
    private String title;//标题
    private String apkName;//下载APK名称
    private String notificationTitle;
    private int notificationIcon;
    private String updateMsg;
    private Class<? extends VersionDialogActivity> customDownloadActivityClass;


    /**
     * Private so that new instances come only from Builder or the Parcel constructor.
     */
    private VersionParams() {

    }

    /**
     * The read order mirrors writeToParcel: six strings with the int icon after the fourth, then
     * the class, then the three flag bytes.
     */
    protected VersionParams(Parcel in) {
        downloadUrl = in.readString();
        title = in.readString();
        apkName = in.readString();
        notificationTitle = in.readString();
        notificationIcon = in.readInt();
        updateMsg = in.readString();
        downloadApkPath = in.readString();

        // readSerializable restores the Class object written by writeSerializable; the generic
        // bound is not checked at runtime.
        customDownloadActivityClass = (Class<? extends VersionDialogActivity>) in.readSerializable();

        // Each flag was written as byte 1 or 0, so any non-zero byte reads back as true.
        forceRedownload = in.readByte() != 0;
        forceUpdate = in.readByte() != 0;
        silentDownload = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the framework can recreate instances and arrays from a Parcel.
     */
    public static final Creator<VersionParams> CREATOR = new Creator<VersionParams>() {
        @Override
        public VersionParams createFromParcel(Parcel in) {
            return new VersionParams(in);
        }

        @Override
        public VersionParams[] newArray(int size) {
            return new VersionParams[size];
        }
    };

    public static Creator<VersionParams> getCREATOR() {
        return CREATOR;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getApkName() {
        return apkName;
    }

    public int getNotificationIcon() {
        return notificationIcon;
    }

    public String getDownLoadUrl() {
        return downloadUrl;
    }

    public String getDownloadAPKPath() {
        return downloadApkPath;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isSilentDownload() {
        return silentDownload;
    }

    public boolean isForceRedownload() {
        return forceRedownload;
    }

    public Class<? extends VersionDialogActivity> getCustomDownloadActivityClass() {
        return customDownloadActivityClass;
    }


    public String getTitle() {
        return title;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }


    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public void setCustomDownloadActivityClass(Class<? extends VersionDialogActivity> customDownloadActivityClass) {
        this.customDownloadActivityClass = customDownloadActivityClass;
    }

    public void setDownLoadUrl(String downLoadUrl) {
        this.downloadUrl = downLoadUrl;
    }

    public void setDownloadAPKPath(String downloadAPKPath) {
        this.downloadApkPath = downloadAPKPath;
    }

    public void setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationIcon(int notificationIcon) {
        this.notificationIcon = notificationIcon;
    }

    public void setSilentDownload(boolean silentDownload) {
        this.silentDownload = silentDownload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }


    @Override
    public int describeContents() {
        // Zero means the parcel contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(title);
        dest.writeString(apkName);
        dest.writeString(notificationTitle);
        dest.writeInt(notificationIcon);
        dest.writeString(updateMsg);
        dest.writeString(downloadApkPath);
        // Class implements Serializable, so the activity class can travel inside the parcel.
        dest.writeSerializable(customDownloadActivityClass);
        // Booleans are written as single bytes because the constructor reads them back with
        // readByte.
        dest.writeByte((byte) (forceRedownload ? 1 : 0));
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeByte((byte) (silentDownload ? 1 : 0));

    }

    public static class Builder {
        VersionParams params;

        /**
         * The defaults apply before any setter: a cache path from UpdateFileUtils,
         * VersionDialogActivity as the dialog screen, and all three flags false.
         */
        public Builder() {
            this.params = new VersionParams();
            params.downloadApkPath = UpdateFileUtils.getDownloadApkCachePath();
            params.customDownloadActivityClass = VersionDialogActivity.class;
            params.forceRedownload = false;
            params.silentDownload = false;
            params.forceUpdate  = false;

        }

        /**
         * Returns the Builder's own instance without copying it, so setters called on this Builder
         * afterwards also change the returned params.
         */
        public VersionParams build() {
            return params;
        }

        /**
         * apk名称
         */
        public Builder setApkName(String apkName) {
            params.apkName = apkName;
            return this;
        }

        /**
         * 自定义下载界面
         */
        public Builder setCustomDownloadActivityClass(Class customDownloadActivityClass) {
            // The parameter is a raw Class, so any class is accepted here without a compile-time
            // check against VersionDialogActivity.
            params.customDownloadActivityClass = customDownloadActivityClass;
            return this;
        }

        /**
         * 下载URL
         */
        public Builder setDownLoadUrl(String downLoadUrl) {
            params.downloadUrl = downLoadUrl;
            return this;
        }

        /**
         * download_APK_path apk保存路径
         */
        public Builder setDownloadAPKPath(String downloadAPKPath) {
            // Replaces the cache-path default set in the constructor.
            params.downloadApkPath = downloadAPKPath;
            return this;
        }

        public Builder setForceRedownload(boolean forceRedownload) {
            params.forceRedownload = forceRedownload;
            return this;
        }

        /**
         * 是否强制更新
         */
        public Builder setIsForceUpdate(boolean isForceUpdate) {
            params.forceUpdate = isForceUpdate;
            return this;
        }


        /**
         * 通知的标题
         */
        public Builder setNotificationTitle(String notificationTitle) {
            params.notificationTitle = notificationTitle;
            return this;
        }


        /**
         * notification_icon
         */
        public Builder setNotificationIcon(int notificationIcon) {
            params.notificationIcon = notificationIcon;
            return this;
        }

        /**
         * 设置是否后台下载
         */
        public Builder setSilentDownload(boolean isSilentDownload) {
            params.silentDownload = isSilentDownload;
            return this;
        }

        /**
         * 设置标题
         */
        public Builder setTitle(String title) {
            params.title = title;
            return this;
        }

        /**
         * 升级信息
         *
         */
        public Builder setUpdateMsg(String updateMsg) {
            params.updateMsg = updateMsg;
            return this;
        }


    }

}
