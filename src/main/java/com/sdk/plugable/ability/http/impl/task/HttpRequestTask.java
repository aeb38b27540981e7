/*
 * Performs one HTTP exchange over HttpURLConnection and reports each stage to the current callback
 * in a fixed order: onStart, onResponseCode, onResponseHeader, onProcess for each chunk, onResult,
 * then onFinish. run is the entry point. writeBody sends the optional, possibly gzipped body, and
 * readBody collects the response while it watches the thread's interrupt flag. mState is set from
 * outside and is read only when something fails, to tell a pause from an error.
 */
package com.sdk.plugable.ability.http.impl.task;

import com.sdk.plugable.ability.http.impl.callback.IHttpCallback;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * Description: 一次HTTP请求任务，在线程池中运行，结果通过监听器回调，onFinish总是最后一个回调
 */
public class HttpRequestTask implements ITask {
  /**
   * Each read takes at most 8192 bytes, so a 20000-byte body gives at least three onProcess calls,
   * for example with running totals of 8192, 16384 and 20000.
   */
  private static final int BUFFER_SIZE = 8 * 1024;

  private final int mId;
  private final IHttpRequest mHttpRequest;

  // 取消时由其他线程替换，每次回调都重新读取
  private volatile IHttpCallback mCallback;
  private volatile State mState = State.WAITING;

  public HttpRequestTask(int id, IHttpRequest httpRequest, IHttpCallback callback) {
    mId = id;
    mHttpRequest = httpRequest;
    mCallback = callback;
  }

  @Override
  public int getId() {
    return mId;
  }

  @Override
  public State getState() {
    return mState;
  }

  @Override
  public void setState(State state) {
    mState = state;
  }

  public IHttpCallback getCallback() {
    return mCallback;
  }

  public void setCallback(IHttpCallback callback) {
    mCallback = callback;
  }

  public IHttpRequest getHttpRequest() {
    return mHttpRequest;
  }

  @Override
  public void run() {
    IHttpRequest request = mHttpRequest;
    HttpURLConnection conn = null;
    try {
      // From here on, any exception lands in the catch, including one thrown by a callback. If
      // onStart throws, conn is still null and nothing is disconnected.
      getCallback().onStart(request);
      conn = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
      conn.setRequestMethod(request.getRequestMethod());
      conn.setConnectTimeout(request.getConnectTimeout());
      conn.setReadTimeout(request.getReadTimeout());
      for (Map.Entry<String, String> entry : request.getRequestProperties().entrySet()) {
        conn.setRequestProperty(entry.getKey(), entry.getValue());
      }
      writeBody(conn, request);

      // getResponseCode sends the request if writeBody has not already connected, and it blocks
      // until the status line arrives.
      Response response = new Response(conn.getResponseCode(), conn.getHeaderFields());
      getCallback().onResponseCode(request, response);
      // A false return skips the body: onResult is not called, but finally still disconnects and
      // calls onFinish.
      if (!getCallback().onResponseHeader(request, response)) {
        return;
      }
      response.setBytes(readBody(conn, request));
      getCallback().onResult(request, response);
    } catch (Throwable tr) {
      // 暂停时中断请求产生的异常不是错误
      if (mState == State.PAUSE) {
        getCallback().onPause(request);
      } else {
        getCallback().onError(request, tr);
      }
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
      // This runs on every path (success, early return, pause or error) after the connection is
      // released.
      getCallback().onFinish(request);
    }
  }

  /**
   * 写入请求体，需要时用gzip压缩
   */
  private void writeBody(HttpURLConnection conn, IHttpRequest request) throws IOException {
    byte[] body = request.getBody();
    if (body == null) {
      return;
    }
    if (request.isWriteWithGzip()) {
      // The header is set before getOutputStream because HttpURLConnection rejects header changes
      // once it is connected.
      conn.setRequestProperty("Content-Encoding", "gzip");
    }
    conn.setDoOutput(true);
    OutputStream out = conn.getOutputStream();
    try {
      if (request.isWriteWithGzip()) {
        out = new GZIPOutputStream(out);
      }
      out.write(body);
    } finally {
      // Closing the gzip wrapper writes its trailer and also closes the connection stream beneath
      // it.
      out.close();
    }
  }

  /**
   * 分块读取响应体并回调进度，线程被中断时停止
   */
  private byte[] readBody(HttpURLConnection conn, IHttpRequest request)
      throws IOException, InterruptedException {
    InputStream in;
    try {
      in = conn.getInputStream();
    } catch (IOException e) {
      // 4xx/5xx的响应体在错误流中，没有响应体时抛出原异常
      in = conn.getErrorStream();
      if (in == null) {
        throw e;
      }
    }
    try {
      // This is -1 when the server sends no Content-Length, and that -1 is passed to onProcess as
      // the total.
      long totalLen = conn.getContentLengthLong();
      long currLen = 0;
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      byte[] buffer = new byte[BUFFER_SIZE];
      int len;
      while ((len = in.read(buffer)) != -1) {
        // The flag is checked after each read, so this check does not cut short a read that is
        // blocked on the network, and the chunk just read is dropped. TaskManager.shutdownNow sets
        // this flag on the pool threads.
        if (Thread.currentThread().isInterrupted()) {
          throw new InterruptedException("Http request " + mId + " interrupted");
        }
        body.write(buffer, 0, len);
        currLen += len;
        getCallback().onProcess(request, totalLen, currLen);
      }
      return body.toByteArray();
    } finally {
      in.close();
    }
  }
}
