/*
 * Optional per-request HTTP settings: whether the written body is gzipped, plus the connect and
 * read timeouts, all defaulting to off and 0.
 */
package com.elrotec.plugable.api.ability.http;

/**
 * Http请求的额外配置信息
 */
public class ExtraConfigInfo {

    /**
     * Defaults to false, so the body is written uncompressed unless this is set.
     */
    protected boolean writeWithGzip;
    /**
     * 连接超时，毫秒，0表示不超时
     */
    protected int connectTimeout;
    /**
     * 读超时，毫秒，0表示不超时
     */
    protected int readTimeout;

    public boolean isWriteWithGzip() {
        return writeWithGzip;
    }

    public void setWriteWithGzip(boolean writeWithGzip) {
        this.writeWithGzip = writeWithGzip;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
