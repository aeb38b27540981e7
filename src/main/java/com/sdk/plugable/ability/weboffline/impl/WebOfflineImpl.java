/*
 * Checks an upgrade description, then downloads the package with a GET through HttpClient and
 * writes the whole body to a file named from the package name and version. The WebOfflineCallback
 * gets onSuccess after the file is written. It gets onFailed for bad input, a status outside 2xx,
 * a transport error, a failed write or a cancel.
 */
package com.sdk.plugable.ability.weboffline.impl;

import com.elrotec.framework.plugable.Logger;
import com.elrotec.framework.utils.FileUtil;
import com.elrotec.framework.utils.StringUtil;
import com.elrotec.plugable.api.ability.upgrade.UpgradeInfo;
import com.elrotec.plugable.api.ability.weboffline.WebOfflineCallback;
import com.sdk.plugable.ability.http.impl.HttpClient;
import com.sdk.plugable.ability.http.impl.IHttpClient;
import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.exception.UnsupportedHttpCodeException;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.response.IResponse;
import com.sdk.plugable.ability.upgrade.impl.UpgradeTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a web offline package into the download dir, under the name that WebOfflineService.init
 * looks for.
 */
public class WebOfflineImpl {
    private static final String TAG = "WebOfflineImpl";

    private WebOfflineCallback mCallback;

    public WebOfflineImpl(WebOfflineCallback callback) {
        mCallback = callback;
    }

    public void upgrade(UpgradeInfo info) {
        // 版本号格式不正确时升级进程不继续
        if (info == null || StringUtil.isEmpty(info.getName()) || StringUtil.isEmpty(info.getDownloadUrl())
                || !UpgradeTools.isVersionValid(info.getVersion())) {
            Logger.w(TAG, "upgrade, invalid upgrade info.");
            mCallback.onFailed();
            return;
        }
        final String fileName = UpgradeTools.getWebOfflineDownloadFullName(info.getName(), info.getVersion());
        Request request = new Request();
        request.setRequestUrl(info.getDownloadUrl());
        request.setRequestMethod("GET");
        request.setRequestType(IHttpClient.RequestType.DOWNLOAD);
        new HttpClient().addRequest(request, new SimpleHttpCallback() {
            @Override
            public void onResponseCode(IHttpRequest httpReq, IResponse httpResp)
                    throws UnsupportedHttpCodeException {
                int code = httpResp.getResponseCode();
                // Only 200 to 299 is accepted. When HttpRequestTask runs the request, a 404 thrown
                // here lands in its catch and arrives at onError below, so no file is written.
                if (code < 200 || code >= 300) {
                    throw new UnsupportedHttpCodeException(code);
                }
            }

            @Override
            public void onResult(IHttpRequest httpReq, IResponse httpResp) {
                FileOutputStream output = null;
                try {
                    // FileOutputStream replaces any file already at this name instead of appending
                    // to it.
                    output = new FileOutputStream(fileName);
                    // The whole body is held in memory. HttpRequestTask sets it before calling
                    // onResult, so it is not null when delivered that way.
                    output.write(httpResp.getBytes());
                } catch (IOException e) {
                    Logger.w(TAG, "upgrade, write download failed.", e);
                    // A part written file would be taken for the new package by init.
                    new File(fileName).delete();
                    mCallback.onFailed();
                    return;
                } finally {
                    FileUtil.safeCloseStream(output);
                }
                // This is reached only when the write did not throw, and after the stream is
                // closed.
                mCallback.onSuccess();
            }

            @Override
            public void onError(IHttpRequest httpReq, Throwable th) {
                Logger.w(TAG, "upgrade, download failed.", th);
                mCallback.onFailed();
            }

            @Override
            public void onCancel(IHttpRequest httpReq) {
                // For the caller, a cancelled download counts as a failure.
                mCallback.onFailed();
            }
        });
    }
}
