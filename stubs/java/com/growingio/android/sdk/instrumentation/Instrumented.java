// Stand-in for GrowingIO (com.growingio.android.sdk.instrumentation.Instrumented): a marker, nothing reads it.
package com.growingio.android.sdk.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
