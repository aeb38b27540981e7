/*
 * Describes one HTTP call as a template: subclasses supply the URL, method, body, headers, extra
 * settings and response object through the generate methods, and initRequest copies them into
 * fields. The sending service calls initRequest before validating, then reads those fields through
 * the getters and writes the request id and result status back through the setters. The response
 * object held here is filled with the HTTP code, headers and body, then handed back with this
 * request to the caller's callback.
 */
package com.elrotec.plugable.api.ability.http;

import java.util.Map;

/**
 * Http访问的请求基类
 */
public abstract class BaseRequest {

    /**
     * 返回结果状态，未发送之前为null
     */
    protected ResultStatus resultStatus;
    /**
     * Zero until the service stores the id returned when the request is queued; pass it to
     * cancelRequest to abort.
     */
    protected int requestId;
    protected String requestUrl;
    protected String requestMethod;
    protected Map<String, String> requestHeads;
    protected String requestBody;
    protected ExtraConfigInfo extraConfig;
    /**
     * Must be non-null once initRequest has run, or the service rejects the request with
     * illegalInputParam.
     */
    protected BaseResponse response;

    public BaseRequest() {
        super();
    }

    /**
     * Fields are assigned in this order, so a generator may read fields set by earlier ones; for
     * example, generateHeads can use requestBody. Calling it again overwrites every field with
     * fresh generator results.
     */
    public void initRequest() {
        this.requestUrl = generateUrl();
        this.requestMethod = generateMethod();
        this.requestBody = generateBody();
        this.requestHeads = generateHeads();
        this.extraConfig = generateConfig();
        this.response = generateResponse();
    }

    /**
     * 生成请求Url
     * 
     * @return
     */
    protected abstract String generateUrl();

    /**
     * 生成http协议类型
     * 
     * @return
     */
    protected abstract String generateMethod();

    /**
     * 生成请求体 <BR>
     * 当前仅支持ascii码，不支持中文等字符集，请自行编码
     * 
     * @return
     */
    protected abstract String generateBody();

    /**
     * 生成http头
     * 
     * @return
     */
    protected abstract Map<String, String> generateHeads();

    /**
     * 生成额外的配置信息
     * 
     * @return
     */
    protected abstract ExtraConfigInfo generateConfig();

    /**
     * 生成响应
     * 
     * @return
     */
    protected abstract BaseResponse generateResponse();

    /**
     * @return 返回的结果状态
     */
    public ResultStatus getResultStatus() {
        return resultStatus;
    }

    /**
     * 会由httpService在内部修改
     * 
     * @param resultStatus
     */
    public void setResultStatus(ResultStatus resultStatus) {
        this.resultStatus = resultStatus;
    }

    /**
     * @return 请求Id
     */
    public int getRequestId() {
        return requestId;
    }

    /**
     * 会由httpService在内部修改
     * 
     * @param requestId
     */
    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public Map<String, String> getRequestHeads() {
        return requestHeads;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public ExtraConfigInfo getExtraConfig() {
        return extraConfig;
    }

    public BaseResponse getResponse() {
        return response;
    }

    public static enum ResultStatus {
        /**
         * socket/http code 都正常的状态，不代表解析响应成功
         */
        success,
        /**
         * http code 错误，如http 404/500/503/505等
         * 如果接口定义本组错误码是正常的，那么也会是正常的响应，请自行解析
         */
        httpError,
        /**
         * socket层错误，如连接不上，连接超时，读超时，错误的server地址或端口等
         */
        socketError,
        /**
         * 错误的入参，不会发送请求 重发也不会起作用
         */
        illegalInputParam,
        /**
         * 其他内部错误，不要重发，记log，定位
         */
        innerError,
        /**
         * 调用方取消该请求
         */
        userCancel;
    }
}
