package com.pelvitix.imeos.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvitix.imeos.base.ImeosApplication;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Every method reads or writes the private file "imeos_share_data" through the application
 * instance, so ImeosApplication must exist before any call.
 */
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
     * The runtime type of defValue chooses the getter. A stored value of another type makes
     * SharedPreferences throw ClassCastException. A null or unsupported default returns null
     * without reading.
     */
    public static Object get(String key, Object defValue) {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        if(defValue instanceof String) {
            return sp.getString(key, (String)defValue);
        } else if(defValue instanceof Integer) {
            return sp.getInt(key, ((Integer)defValue).intValue());
        } else if(defValue instanceof Boolean) {
            return Boolean.valueOf(sp.getBoolean(key, ((Boolean)defValue).booleanValue()));
        } else if(defValue instanceof Float) {
            return Float.valueOf(sp.getFloat(key, ((Float)defValue).floatValue()));
        } else if(defValue instanceof Long) {
            return Long.valueOf(sp.getLong(key, ((Long)defValue).longValue()));
        } else {
            return null;
        }
    }

    public static Map<String, ?> getAll() {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        return sp.getAll();
    }


    /**
     * Types not listed are stored with toString(), and null is stored as "". A later get with a
     * String default therefore returns "" rather than the default.
     */
    public static void put(String key, Object defValue) {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String subObj;
        if(defValue instanceof String) {
            subObj = (String)defValue;
            editor.putString(key, subObj);
        } else if(defValue instanceof Integer) {
            editor.putInt(key, ((Integer)defValue).intValue());
        } else if(defValue instanceof Boolean) {
            editor.putBoolean(key, ((Boolean)defValue).booleanValue());
        } else if(defValue instanceof Float) {
            editor.putFloat(key, ((Float)defValue).floatValue());
        } else if(defValue instanceof Long) {
            editor.putLong(key, ((Long)defValue).longValue());
        } else {
            subObj = defValue == null ? "" : defValue.toString();
            editor.putString(key, subObj);
        }

        ApplyCompat.apply(editor);
    }


    public static void remove(String key) {
        SharedPreferences sp = ImeosApplication.getInstance().getSharedPreferences("imeos_share_data",
                Context.MODE_PRIVATE);
        // The editor is only opened when the key exists, so removing an absent key writes nothing.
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
         * Looked up once when the class loads. A null value makes every save use commit().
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

        /**
         * apply() writes to disk in the background. commit() writes on the calling thread. Any
         * reflection failure falls through to commit(), so the edit is never lost.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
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
