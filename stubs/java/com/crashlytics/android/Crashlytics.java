// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics): a kit handed to Fabric.with that reports nowhere.
package com.crashlytics.android;

public class Crashlytics {
}
