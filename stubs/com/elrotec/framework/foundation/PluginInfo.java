/*
 * Stand-in for the plug-in framework that hosts this plug-in: the real framework is not served by any
 * registry. Only the members that the project uses are here.
 */
package com.elrotec.framework.foundation;

/**
 * A plug-in that the host has loaded.
 */
public class PluginInfo {
    public String name;

    public String version;
}
