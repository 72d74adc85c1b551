// Stand-in for Sophix hot fix (com.taobao.sophix.SophixApplication): creates the @SophixEntry application and hands it the lifecycle.
package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

public class SophixApplication extends Application {

    private Application realApplication;

    /**
     * Creates the application class named by @SophixEntry on a nested class of this class,
     * attaches it to this application's base context and runs its onCreate.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            realApplication = (Application) findEntry().getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(realApplication, getBaseContext());
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the @SophixEntry application", e);
        }
        realApplication.onCreate();
    }

    private Class<?> findEntry() {
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry entry = nested.getAnnotation(SophixEntry.class);
                if (entry != null) {
                    return entry.value();
                }
            }
        }
        throw new IllegalStateException("no nested class annotated @SophixEntry in " + getClass());
    }
}
