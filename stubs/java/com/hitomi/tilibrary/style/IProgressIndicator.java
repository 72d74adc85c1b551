// Stand-in for the image viewer library (com.hitomi.tilibrary.style.IProgressIndicator): shows a page's loading progress.
package com.hitomi.tilibrary.style;

import android.widget.FrameLayout;

public interface IProgressIndicator {

    /** Shows the indicator for page position on parent while its picture loads. */
    void attach(int position, FrameLayout parent);

    /** Removes the indicator of page position once its picture has loaded or failed. */
    void onFinish(int position);
}
