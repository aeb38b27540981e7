/*
 * Stand-in for the plug-in framework that hosts this plug-in: the real framework is not served by any
 * registry. Only the members that the project uses are here.
 */
package com.elrotec.framework.plugable;

import android.util.Log;

import com.elrotec.framework.foundation.Framework;
import com.elrotec.plugable.api.standard.ILogger;

/**
 * Hands log lines to the plug-in's logger service, or to android.util.Log where there is none.
 */
public class Logger {

    private static ILogger logger() {
        return (ILogger) Framework.getInstance().findService("standard.ILogger");
    }

    public static void v(String tag, String msg) {
        ILogger logger = logger();
        if (logger != null) logger.v(tag, msg); else Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        ILogger logger = logger();
        if (logger != null) logger.v(tag, msg, tr); else Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        ILogger logger = logger();
        if (logger != null) logger.d(tag, msg); else Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        ILogger logger = logger();
        if (logger != null) logger.d(tag, msg, tr); else Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        ILogger logger = logger();
        if (logger != null) logger.i(tag, msg); else Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        ILogger logger = logger();
        if (logger != null) logger.i(tag, msg, tr); else Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        ILogger logger = logger();
        if (logger != null) logger.w(tag, msg); else Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        ILogger logger = logger();
        if (logger != null) logger.w(tag, msg, tr); else Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        ILogger logger = logger();
        if (logger != null) logger.e(tag, msg); else Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        ILogger logger = logger();
        if (logger != null) logger.e(tag, msg, tr); else Log.e(tag, msg, tr);
    }
}
