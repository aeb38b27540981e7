/*
 * Exercises the HTTP ability service end to end against a loopback HttpServer started for each
 * test on a port the system picks. Each test builds a TestRequest whose generate hooks supply the
 * URL, method, body, headers and config. It sends the request with a callback that counts down a
 * latch, then checks the result status, the response and the parsed body. The server echoes the
 * method, the X-Test header and the request body, so assertions see exactly what went out. The
 * arrived and release latches let a test hold a /slow request inside the handler.
 */
package com.sdk.plugable.ability.http;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elrotec.plugable.api.AbilityServiceFactory;
import com.elrotec.plugable.api.ability.http.BaseRequest;
import com.elrotec.plugable.api.ability.http.BaseRequest.ResultStatus;
import com.elrotec.plugable.api.ability.http.BaseResponse;
import com.elrotec.plugable.api.ability.http.ExtraConfigInfo;
import com.elrotec.plugable.api.ability.http.IServiceHttp;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {
    /**
     * Counted down by the handler once a /slow request reaches it, so a test knows the request is
     * in flight before it cancels.
     */
    private final CountDownLatch arrived = new CountDownLatch(1);
    /**
     * Holds /slow handlers until counted down; tearDown counts it down so a waiting handler does
     * not sit out its full 10-second wait while the server stops.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final IServiceHttp service = AbilityServiceFactory.getInstance().getHttpService();
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; base is built from the real port only after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Echoes method, X-Test and the un-gzipped body; /missing is 404, /slow waits.
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/slow")) {
                arrived.countDown();
                try {
                    release.await(10, SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            InputStream in = ex.getRequestBody();
            // Decoding here makes the echo show plain text, which is how the gzip POST test can
            // still expect "hello".
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            // A missing X-Test header prints as "null" and an empty body as nothing, so a bare GET
            // echoes "GET null " with a trailing space.
            byte[] out = (ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Test")
                    + " " + new String(in.readAllBytes())).getBytes();
            ex.sendResponseHeaders(path.equals("/missing") ? 404 : 200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    @Test
    public void parsesEchoedGetAndPost() throws Exception {
        TestRequest get = send(new TestRequest(base + "/"));
        assertEquals(ResultStatus.success, get.getResultStatus());
        assertEquals(200, get.getResponse().getHttpCode());
        // Both the raw body and what parseBody received must equal the echo, so the body reaches
        // parseBody unchanged.
        assertEquals("GET null ", get.getResponse().getHttpBody());
        assertEquals("GET null ", get.parsed);
        assertNotNull(get.getResponse().getHttpHead());

        TestRequest post = new TestRequest(base + "/");
        post.method = "POST";
        post.body = "hello";
        post.heads = Collections.singletonMap("X-Test", "v");
        post.config = new ExtraConfigInfo();
        post.config.setWriteWithGzip(true);
        send(post);
        assertEquals(ResultStatus.success, post.getResultStatus());
        assertEquals("POST v hello", post.parsed);
    }

    @Test
    public void mapsFailuresToStatuses() throws Exception {
        TestRequest missing = send(new TestRequest(base + "/missing"));
        assertEquals(ResultStatus.httpError, missing.getResultStatus());
        assertEquals(404, missing.getResponse().getHttpCode());

        // Expects nothing to listen on loopback port 1, so the connection fails and is reported as
        // socketError rather than httpError.
        assertEquals(ResultStatus.socketError, send(new TestRequest("http://127.0.0.1:1/")).getResultStatus());

        // An empty URL still completes through the callback, since send waits on the latch, but
        // with illegalInputParam.
        assertEquals(ResultStatus.illegalInputParam, send(new TestRequest("")).getResultStatus());

        TestRequest noCallback = new TestRequest(base + "/");
        // With a null callback the request id is expected to stay 0.
        service.sendRequest(noCallback, null);
        assertEquals(0, noCallback.getRequestId());
    }

    @Test
    public void cancelReportsUserCancel() throws Exception {
        TestRequest slow = new TestRequest(base + "/slow");
        CountDownLatch done = new CountDownLatch(1);
        service.sendRequest(slow, request -> done.countDown());
        // Cancelling only after the server has the request ensures the cancel hits a running
        // request rather than racing its start.
        assertTrue(arrived.await(10, SECONDS));
        service.cancelRequest(slow.getRequestId());
        // Releasing the handler after the cancel lets the exchange end, so the callback can fire
        // and report userCancel.
        release.countDown();
        assertTrue(done.await(10, SECONDS));
        assertEquals(ResultStatus.userCancel, slow.getResultStatus());
    }

    /**
     * Sends the request, blocks until the callback fires (failing after 10 s) and returns the same
     * request for inspection.
     */
    private TestRequest send(TestRequest request) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        service.sendRequest(request, result -> done.countDown());
        assertTrue(done.await(10, SECONDS));
        return request;
    }

    static class TestRequest extends BaseRequest {
        final String url;
        String method = "GET", body;
        Map<String, String> heads;
        ExtraConfigInfo config;
        /**
         * Volatile because parseBody runs on the service's thread while the test thread reads it
         * after the latch.
         */
        volatile String parsed;

        TestRequest(String url) {
            this.url = url;
        }

        protected String generateUrl() { return url; }

        protected String generateMethod() { return method; }

        protected String generateBody() { return body; }

        protected Map<String, String> generateHeads() { return heads; }

        protected ExtraConfigInfo generateConfig() { return config; }

        protected BaseResponse generateResponse() {
            return new BaseResponse() {
                public void parseBody(String text) { parsed = text; }
            };
        }
    }
}
