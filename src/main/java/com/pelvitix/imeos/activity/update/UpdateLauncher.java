package com.pelvitix.imeos.activity.update;

import android.app.Activity;
import android.content.Intent;

public class UpdateLauncher {

    /**
     * Opens the params' download activity (VersionDialogActivity unless the params name another)
     * with the params.
     */
    public static void startVersionCheck(Activity activity, VersionParams versionParams) {
        Intent intent = new Intent(activity, versionParams.getCustomDownloadActivityClass());
        intent.putExtra(VersionDialogActivity.KEY_VERSION_PARAMS, versionParams);
        activity.startActivity(intent);
    }
}
