/*
 * Holds the ability plugin's version string, which AbilityServiceFactory logs when it is created.
 */
package com.elrotec.plugable.api.ability;

public class Config {
    /**
     * 
     * 本插件版本号
     */
    public static final String VERSION = "1.2.0";
}
