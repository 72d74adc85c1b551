// Stand-in for GrowingIO (com.growingio.android.sdk.collection.GrowingIO): starts nothing, reports nowhere.
package com.growingio.android.sdk.collection;

import android.app.Application;

public class GrowingIO {

    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        return INSTANCE;
    }
}
