/*
 * Package details returned by IServiceWebOffline.getWebOfflineInfo: name, version, and a signature
 * with its type, which that method documents as computed with the caller's access token.
 */
package com.elrotec.plugable.api.ability.weboffline;

/**
 * webOffline包信息
 */
public class WebofflinePluginInfo {
    private String name;
    private String version;
    private String sign;
    private String signType;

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

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }
}
