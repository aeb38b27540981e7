/*
 * Checks that pausing and then resuming a task that is still waiting in the queue lets it run. The
 * first task blocks the service's only worker inside onStart, so task 2 is paused and resumed
 * while it is queued. Releasing the first task must then let task 2 run through to onFinish within
 * 10 seconds.
 */
package com.sdk.plugable.ability.http.impl;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;

import com.sdk.plugable.ability.http.impl.callback.SimpleHttpCallback;
import com.sdk.plugable.ability.http.impl.request.IHttpRequest;
import com.sdk.plugable.ability.http.impl.request.Request;
import com.sdk.plugable.ability.http.impl.task.HttpRequestTask;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskManagerTest {

    @Test
    public void queuedTaskPausedThenResumedStillRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        Request request = new Request();
        // Only the callbacks matter here, not whether the request itself succeeds; the same
        // Request object is shared by both tasks.
        request.setRequestUrl("http://127.0.0.1:1/");
        request.setRequestMethod("GET");
        HttpService service = new HttpService(1, 1, 1);
        try {
            // The first task holds the only thread until released, so the second waits in the queue.
            service.addTask(IHttpClient.RequestType.COMMON, new HttpRequestTask(1, request, new SimpleHttpCallback() {
                @Override
                public void onStart(IHttpRequest httpReq) {
                    try {
                        release.await(10, SECONDS);
                    } catch (InterruptedException e) {
                    }
                }
            }));
            service.addTask(IHttpClient.RequestType.COMMON, new HttpRequestTask(2, request, new SimpleHttpCallback() {
                @Override
                public void onFinish(IHttpRequest httpReq) {
                    done.countDown();
                }
            }));
            // Pause and resume happen while task 1 still holds the worker, so both act on a queued
            // task.
            service.pauseTask(2);
            service.resumeTask(2);
            release.countDown();
            assertTrue(done.await(10, SECONDS));
        } finally {
            // Shutting down in finally keeps a failed assertion from leaving the worker threads
            // alive.
            service.shutdownNow();
        }
    }
}
