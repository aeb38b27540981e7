/*
 * Static holder for the one Context that the plug-in's services share. setContext must run before
 * getContext returns anything other than null.
 */
package com.sdk.plugable.ability.platform.impl;

import android.content.Context;

/**
 * Holds the application context that the host hands in when it loads the plug-in.
 */
public class AndroidTool {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
