/*
 * Verifies the download watchdog with HttpConfig.sProcessReportTimeout lowered to 1000 ms. A
 * download that receives no bytes must fail with SocketTimeoutException. A download that gets a
 * byte every 300 ms for 2.4 s must finish without error, even though it runs past the timeout.
 * Download sends a DOWNLOAD-type request through HttpClient in its constructor and records the
 * outcome through a latch.
 */
package com.sdk.plugable.ability.http.impl;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchDogTest {

    @Test
    public void cancelsOnlyDownloadsThatStopReporting() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets the stalled and trickling handlers run at once; without an executor,
        // handlers run one at a time on the server's dispatcher thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            // A length of 0 sends a chunked response of unknown length, so headers go out at once
            // and the body streams as written.
            ex.sendResponseHeaders(200, 0);
            OutputStream out = ex.getResponseBody();
            try {
                // /stall sends nothing; /trickle sends a byte every 300 ms, 2.4 s in all.
                if (ex.getRequestURI().getPath().equals("/stall")) {
                    // The stalled handler waits for release, which comes only in finally, after
                    // the client has already given up on it.
                    release.await(10, SECONDS);
                }
                for (int i = 0; i < 8; i++) {
                    Thread.sleep(300);
                    out.write('x');
                    out.flush();
                }
            } catch (InterruptedException e) {
            }
            ex.close();
        });
        server.start();
        // The static timeout is shared state, so it is saved here and restored in finally.
        int saved = HttpConfig.sProcessReportTimeout;
        HttpConfig.sProcessReportTimeout = 1000;
        // The shared service is shut down before and after the test, so no task from this test
        // outlives it in the singleton.
        HttpService.getInstance().shutdownNow();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            Download stall = new Download(base + "/stall");
            Download trickle = new Download(base + "/trickle");
            assertTrue(stall.done.await(10, SECONDS));
            assertTrue(stall.cause instanceof SocketTimeoutException);
            assertTrue(trickle.done.await(10, SECONDS));
            // No cause shows the timeout measures the gap between progress reports, not total
            // time: each 300 ms gap is under 1000 ms, though the download takes about 2.4 s.
            assertNull(trickle.cause);
        } finally {
            release.countDown();
            server.stop(0);
            HttpConfig.sProcessReportTimeout = saved;
            HttpService.getInstance().shutdownNow();
        }
    }

    static class Download extends SimpleHttpCallback {
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because onError runs on a worker thread while the test thread reads it after
         * the latch.
         */
        volatile Throwable cause;

        Download(String url) {
            Request request = new Request();
            request.setRequestUrl(url);
            request.setRequestMethod("GET");
            request.setRequestType(IHttpClient.RequestType.DOWNLOAD);
            new HttpClient().addRequest(request, this);
        }

        @Override
        public void onError(IHttpRequest httpReq, Throwable th) {
            cause = th;
            done.countDown();
        }

        @Override
        public void onFinish(IHttpRequest httpReq) {
            done.countDown();
        }
    }
}
