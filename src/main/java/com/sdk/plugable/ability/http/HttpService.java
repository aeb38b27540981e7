/*
 * Turns a BaseRequest into a lower-level Request, queues it on the service's HttpClient and
 * reports the outcome through the caller's IHttpServiceCallback. sendRequest validates and copies
 * the request synchronously, and any exception before queueing is reported at once as
 * illegalInputParam or innerError. After queueing, the inner callback class receives the client's
 * events, fills the request's BaseResponse, sets the result status and forwards the request to the
 * caller. Every caller notification goes through callback, which keeps exceptions from caller code
 * out of the service.
 */
package com.sdk.plugable.ability.http;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.http.IHttpServiceCallback;
import com.elrotec.plugable.api.ability.http.IServiceHttp;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.TepParamErrorException;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.response.IResponse;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpService implements IServiceHttp {

    private static final String TAG = "HttpService";

    /**
     * cancelRequest forwards to this client, so an id is meaningful only for requests sent through
     * this same service instance.
     */
    private HttpClient httpClient = new HttpClient();

    public HttpService() {
    }

    @Override
    public void sendRequest(BaseRequest baseRequest, IHttpServiceCallback serviceCallback) {
        // Without a callback there is nowhere to report any outcome, so the request is neither
        // validated nor sent.
        if (serviceCallback == null) {
            Logger.w(TAG, "sendRequest, callback is null");
            return;
        }

        try {
            // check input parameters
            checkRequest(baseRequest);

            Request request = new Request();
            request.setRequestUrl(baseRequest.getRequestUrl());
            request.setRequestMethod(baseRequest.getRequestMethod());

            // set headers
            Map<String, String> httpHeads = baseRequest.getRequestHeads();
            if (httpHeads != null) {
                Iterator<Map.Entry<String, String>> iter = httpHeads.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    request.addRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // set body
            String httpBody = baseRequest.getRequestBody();
            if (httpBody != null) {
                // String.getBytes() uses the platform default charset; ASCII-only bodies, as
                // generateBody requires, encode the same under any common charset.
                request.setBody(httpBody.getBytes());
            }

            // set extra config
            ExtraConfigInfo config = baseRequest.getExtraConfig();
            // With no ExtraConfigInfo, gzip and the timeouts keep whatever defaults Request has.
            if (config != null) {
                request.setWriteWithGzip(config.isWriteWithGzip());
                request.setConnectTimeout(config.getConnectTimeout());
                request.setReadTimeout(config.getReadTimeout());
            }

            int requestId = httpClient.addRequest(request, new MySimpleHttpCallback(baseRequest,
                    serviceCallback));
            baseRequest.setRequestId(requestId);
        } catch (Exception e) {
            // A null request fails in checkRequest, and with no object to carry a status it is
            // only logged; the callback is not invoked.
            if (baseRequest == null) {
                Logger.w(TAG, "sendRequest, request is null");
                return;
            }

            // Validation failures map to illegalInputParam, meaning a resend will not help; any
            // other exception here, such as one thrown by a generator, maps to innerError.
            if (e instanceof TepParamErrorException) {
                baseRequest.setResultStatus(BaseRequest.ResultStatus.illegalInputParam);
            } else {
                baseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
            }

            callback(serviceCallback, baseRequest);
        }
    }

    @Override
    public void cancelRequest(int requestId) {
        httpClient.cancelRequest(requestId);
    }

    private void checkRequest(BaseRequest baseRequest) throws TepParamErrorException {
        if (baseRequest == null) {
            throw new TepParamErrorException("invalid request, request is null");
        }

        // initRequest runs before the checks, so each send regenerates every field from the
        // subclass and validates the fresh values.
        baseRequest.initRequest();

        if (StringUtil.isEmpty(baseRequest.getRequestUrl())) {
            throw new TepParamErrorException("invalid request, request url is null");
        }

        if (StringUtil.isEmpty(baseRequest.getRequestMethod())) {
            throw new TepParamErrorException("invalid request, request method is null");
        }

        if (baseRequest.getResponse() == null) {
            throw new TepParamErrorException("invalid request, response is null");
        }
    }

    /**
     * Every type listed is an IOException subclass, so any IOException yields true; for example,
     * an EOFException from a truncated read maps to socketError.
     */
    private boolean isSocketError(Throwable e) {
        return e instanceof ConnectException ||
                e instanceof SocketException ||
                e instanceof SocketTimeoutException ||
                e instanceof ConnectTimeoutException ||
                e instanceof EOFException ||
                e instanceof IOException;
    }

    /**
     * Exceptions from the caller's onResult are logged and swallowed, so they never propagate into
     * sendRequest or back into the HttpClient.
     */
    private void callback(IHttpServiceCallback callback, BaseRequest baseRequest) {
        if (callback == null) {
            Logger.w(TAG, "no callback istance. ");
            return;
        }

        try {
            callback.onResult(baseRequest);
        } catch (Exception e) {
            Logger.e(TAG, "callback catch exception, the invoker should handler it.", e);
        }
    }

    /**
     * Created once per send, it ties the client's events for one Request to the matching
     * BaseRequest and caller callback.
     */
    private class MySimpleHttpCallback extends SimpleHttpCallback {
        private BaseRequest mBaseRequest;
        private IHttpServiceCallback mServiceCallback;

        private MySimpleHttpCallback(BaseRequest baseRequest, IHttpServiceCallback serviceCallback) {
            this.mBaseRequest = baseRequest;
            this.mServiceCallback = serviceCallback;
        }

        @Override
        public void onResponseCode(IHttpRequest request, IResponse response)
                throws UnsupportedHttpCodeException {
            // checkRequest guarantees that the response is non-null. The code is stored before the
            // check, so it stays readable even when isHttpSuccess rejects it and the exception is
            // thrown.
            BaseResponse baseResponse = mBaseRequest.getResponse();
            baseResponse.setHttpCode(response.getResponseCode());
            if (!baseResponse.isHttpSuccess()) {
                throw new UnsupportedHttpCodeException(baseResponse.getHttpCode());
            }
        }

        @Override
        public void onResult(IHttpRequest request, IResponse response) {
            BaseResponse baseResponse = mBaseRequest.getResponse();
            // The status is success as soon as a result arrives; a parse failure is only logged
            // and leaves it unchanged, in line with the enum's note that success says nothing
            // about parsing.
            mBaseRequest.setResultStatus(BaseRequest.ResultStatus.success);

            byte[] bodyByte = response.getBytes();
            // With no body bytes, headers and httpBody are left unset and the parser receives an
            // empty string.
            if (bodyByte == null) {
                baseResponse.parseBody("");
                callback(mServiceCallback, mBaseRequest);
            } else {
                baseResponse.setHttpHead(response.getHeaderField());
                baseResponse.setHttpBody(new String(bodyByte));
                try {
                    baseResponse.parseBody(baseResponse.getHttpBody());
                } catch (Exception e) {
                    Logger.w(TAG, "The invoker parse http body error, should handler the exception." , e);
                }
                callback(mServiceCallback, mBaseRequest);
            }
        }

        @Override
        public void onError(IHttpRequest request, Throwable e) {
            // Branches are tested in order and the first match wins: an
            // UnsupportedHttpCodeException from onResponseCode becomes httpError, and a null error
            // is treated as innerError.
            if (e == null) {
                mBaseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
            } else if (e instanceof UnsupportedHttpCodeException) {
                mBaseRequest.setResultStatus(BaseRequest.ResultStatus.httpError);
            } else if (isSocketError(e)) {
                mBaseRequest.setResultStatus(BaseRequest.ResultStatus.socketError);
            } else if (e instanceof TepParamErrorException) {
                mBaseRequest.setResultStatus(BaseRequest.ResultStatus.illegalInputParam);
            } else {
                mBaseRequest.setResultStatus(BaseRequest.ResultStatus.innerError);
            }
            callback(mServiceCallback, mBaseRequest);
        }

        @Override
        public void onCancel(IHttpRequest request) {
            mBaseRequest.setResultStatus(BaseRequest.ResultStatus.userCancel);
            callback(mServiceCallback, mBaseRequest);
        }
    }
}
