/*
 * Describes a new webOffline package for IServiceWebOffline.upgrade: its name, its version and the
 * address to fetch it from.
 */
package com.elrotec.plugable.api.ability.upgrade;

/**
 * 升级信息
 */
public class UpgradeInfo {
    /**
     * 包名，与getWebOfflineInfo返回的名称一致，如odin_weboffline_demo
     */
    private String name;
    /**
     * 版本号，x.y.z
     */
    private String version;
    /**
     * Address the new package is downloaded from; null until set.
     */
    private String downloadUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
