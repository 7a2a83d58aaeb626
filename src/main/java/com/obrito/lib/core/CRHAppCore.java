package com.obrito.lib.core;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the Application for the modules. The app's Application calls {@link #init} at start.
 */
public class CRHAppCore {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /** The Application handed to {@link #init}, or null before that. */
    public static Context get() {
        return sApplication;
    }

    /** Posts the runnable to the main looper. */
    public static void runUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
