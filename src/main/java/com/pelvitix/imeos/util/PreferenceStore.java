/*
 * Keeps string values in the private preferences file "test" behind a lazily created instance
 * built from the application context. The prefs and editor are static, so each constructor call
 * replaces them for every instance. Each write is saved synchronously with commit.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvitix.imeos.base.ImeosApplication;

public class PreferenceStore {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;
    private static PreferenceStore instance = null;

    public PreferenceStore(Context context) {
        prefs = context.getSharedPreferences("test", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }




    public static PreferenceStore getInstance() {
        if (instance == null) {
            Context context = ImeosApplication.getInstance();
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public String getSP(String key) {
        // A missing key reads as an empty string.
        return prefs.getString(key, "");
    }

    public void putSP(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void removeSP(String key) {
        editor.remove(key);
        editor.commit();
    }


}
