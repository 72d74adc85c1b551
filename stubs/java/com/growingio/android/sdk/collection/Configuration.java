// Stand-in for GrowingIO (com.growingio.android.sdk.collection.Configuration): accepts the settings, reports nowhere.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    /**
     * The channel is dropped here; GrowingIO keeps it to tag collected data.
     */
    public Configuration setChannel(String channel) {
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        return this;
    }
}
