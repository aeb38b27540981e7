package com.elrotec.plugable.api.ability.http;

import com.elrotec.framework.foundation.ExposedService;

/**
 * http/https请求发送服务接口
 */
@ExposedService(impl = "com.sdk.plugable.ability.http.HttpService")
public interface IServiceHttp {

    /**
     * <p>
     * 发送http请求，本方法是异步运行的，不会阻塞<BR>
     * 如果设置callback=null，请求不会发送，也不会有任何回调通知信息
     * </p>
     * 
     * @param request
     *            请求对象
     * @param callback
     *            http回调
     */
    public void sendRequest(BaseRequest request, IHttpServiceCallback callback);

    /**
     * 根据请求id取消请求
     * 
     * @param requestId
     */
    public void cancelRequest(int requestId);
}
