/*
 * Callback that receives the dialog when it is dismissed.
 */
package com.pelvitix.imeos.activity.update;

import android.content.DialogInterface;

public interface DialogDismissListener {

    void dialogDismiss(DialogInterface dialog);
}
