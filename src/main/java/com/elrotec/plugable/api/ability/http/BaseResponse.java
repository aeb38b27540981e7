/*
 * Holds one HTTP reply's status code, header map and raw body text, and leaves parsing of the body
 * to each subclass through parseBody.
 */
package com.elrotec.plugable.api.ability.http;

import java.util.List;
import java.util.Map;

/**
 * Http访问的响应基类
 */
public abstract class BaseResponse {

    /**
     * Stays 0 until setHttpCode is called, so isHttpSuccess is false for a response that never got
     * a code.
     */
    protected int httpCode;
    protected Map<String, List<String>> httpHead;
    protected String httpBody;

    /**
     * 解析响应体，由调用方实现
     * 
     * @param body
     *            响应体
     */
    public abstract void parseBody(String body);

    /**
     * @return http code是否是2xx
     */
    public boolean isHttpSuccess() {
        // Half-open range: 200 and 299 pass, while 199 and 300 fail.
        return httpCode >= 200 && httpCode < 300;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public Map<String, List<String>> getHttpHead() {
        return httpHead;
    }

    public void setHttpHead(Map<String, List<String>> httpHead) {
        this.httpHead = httpHead;
    }

    public String getHttpBody() {
        return httpBody;
    }

    public void setHttpBody(String httpBody) {
        this.httpBody = httpBody;
    }
}
