package com.elrotec.plugable.api.ability.http;

/**
 * http请求结果回调
 */
public interface IHttpServiceCallback {

    /**
     * 请求结束时回调，结果状态见{@link BaseRequest#getResultStatus()}
     * 
     * @param request
     *            请求对象
     */
    public void onResult(BaseRequest request);
}
