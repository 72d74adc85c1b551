package com.pelvitix.imeos.ui;

/**
 * Listener for a fragment being destroyed or changing visibility.
 */
public interface FragmentLifecycleListener {
    /**
     * 被销毁时
     */
    void onDestroy();

    /**
     * fragment是否可见状态变化
     * @param isVisibleToUser 可见状态，true可见
     */
    void onVisibleStateChange(boolean isVisibleToUser);
}
