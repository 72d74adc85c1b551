/*
 * Stores, reads and removes single entries in the private SharedPreferences file
 * "imeos_share_data", fetched again from the application singleton on every call. Reads pick the
 * typed getter from the default value's class. Writes pick the typed putter from the value's class
 * and turn any other object into its toString text. Each write ends in ApplyCompat, which saves
 * with Editor.apply when reflection finds it and with commit otherwise.
 */
package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvitix.imeos.base.ImeosApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class AppPrefs {
    public static void clear() {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        ApplyCompat.apply(editor);
    }

    public static boolean contains(String key) {
        return ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE).contains(key);
    }

    /**
     * The default decides the getter, so it must match the type the key was written with: a key
     * put as an Integer and read with a String default makes getString throw ClassCastException. A
     * null default, or an unlisted type such as Double, returns null without reading.
     */
    public static Object get(String key, Object defValue) {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        if(defValue instanceof String) {
            return sp.getString(key, (String)defValue);
        } else if(defValue instanceof Integer) {
            return sp.getInt(key, (Integer)defValue);
        } else if(defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean)defValue);
        } else if(defValue instanceof Float) {
            return sp.getFloat(key, (Float)defValue);
        } else if(defValue instanceof Long) {
            return sp.getLong(key, (Long)defValue);
        } else {
            return null;
        }
    }

    public static Map<String, ?> getAll() {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        return sp.getAll();
    }


    public static void put(String key, Object value) {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String subObj;
        if(value instanceof String) {
            subObj = (String)value;
            editor.putString(key, subObj);
        } else if(value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if(value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if(value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if(value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else {
            // A Double 1.5 is saved as the string "1.5" and must be read back with a String
            // default. A null value is saved as an empty string, so the key stays present.
            subObj = value == null ? "" : value.toString();
            editor.putString(key, subObj);
        }

        ApplyCompat.apply(editor);
    }


    public static void remove(String key) {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        // An absent key skips the edit, so removing it writes nothing.
        if(sp.contains(key)) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            ApplyCompat.apply(editor);
        }

    }

    /**
     * Uses Editor.apply() via reflection when available, otherwise falls back to commit().
     */
    private static class ApplyCompat {
        /**
         * Resolved once, when ApplyCompat is first loaded. It is null when Editor has no public
         * apply method, which sends every save to commit.
         */
        private static final Method applyMethod = lookupApplyMethod();

        private ApplyCompat() {
        }

        private static Method lookupApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply updates the in-memory values at once and writes to disk in the background.
                // If the reflective call throws, control falls through to the blocking commit
                // below.
                if(applyMethod != null) {
                    applyMethod.invoke(editor, new Object[0]);
                    return;
                }
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {
            }

            editor.commit();
        }
    }
}
