// Stand-in for the image viewer library (com.hitomi.tilibrary.style.progress.ProgressPieIndicator): a round spinner while a picture loads.
package com.hitomi.tilibrary.style.progress;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.hitomi.tilibrary.style.IProgressIndicator;

public class ProgressPieIndicator implements IProgressIndicator {

    private final SparseArray<ProgressBar> progressBars = new SparseArray<>();

    @Override
    public void attach(int position, FrameLayout parent) {
        onFinish(position);
        ProgressBar progressBar = new ProgressBar(parent.getContext());
        // Spins without showing how much has loaded, unlike the library's pie indicator, which
        // fills as the picture downloads.
        progressBar.setIndeterminate(true);
        parent.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBars.put(position, progressBar);
    }

    @Override
    public void onFinish(int position) {
        ProgressBar progressBar = progressBars.get(position);
        if (progressBar != null && progressBar.getParent() != null) {
            ((ViewGroup) progressBar.getParent()).removeView(progressBar);
        }
        progressBars.remove(position);
    }
}
