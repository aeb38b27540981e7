/*
 * Stand-in for the plug-in framework that hosts this plug-in: the real framework is not served by any
 * registry. Only the members that the project uses are here.
 */
package com.elrotec.framework.foundation;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds services by the @ExposedService annotation of their interface and keeps one instance per
 * implementation class.
 */
public class Framework {
    private static final String TAG = "Framework";

    private static final String API_PACKAGE = "com.elrotec.plugable.api.";

    private static final Framework INSTANCE = new Framework();

    private final Map<String, Object> services = new HashMap<String, Object>();

    private final List<PluginInfo> loadedPluginInfo = new ArrayList<PluginInfo>();

    public static Framework getInstance() {
        return INSTANCE;
    }

    /**
     * @param path the interface's class name below com.elrotec.plugable.api
     * @return the service, or null where it can't be found
     */
    public Object findService(String path) {
        ExposedService exposed = getExposedService(path);
        return exposed == null ? null : getService(exposed.impl());
    }

    /**
     * Like {@link #findService(String)}, where the annotation's name equals the given name.
     */
    public Object findService(String name, String path) {
        ExposedService exposed = getExposedService(path);
        if (exposed == null || !exposed.name().equals(name)) {
            return null;
        }
        return getService(exposed.impl());
    }

    /**
     * @return the plug-ins that the host has loaded; the host fills this list
     */
    public List<PluginInfo> getLoadedPluginInfo() {
        return loadedPluginInfo;
    }

    private ExposedService getExposedService(String path) {
        try {
            return Class.forName(API_PACKAGE + path).getAnnotation(ExposedService.class);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no service interface " + path);
            return null;
        }
    }

    private synchronized Object getService(String impl) {
        Object service = services.get(impl);
        if (service == null) {
            try {
                service = Class.forName(impl).getDeclaredConstructor().newInstance();
                services.put(impl, service);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "can't create service " + impl, e);
            }
        }
        return service;
    }
}
