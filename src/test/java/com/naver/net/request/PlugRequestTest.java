/*
 * Drives PlugRequest, RequestBuilder, CachedRequest, NoopRequest and the request queue against a
 * local ApiServer. The server echoes each request back as JSON and answers /error/<status>/<code>
 * paths with errors. Each request is sent with a Recorder, and the main looper is pumped until
 * onFinally arrives. The Delegate plays the app's side of PlugManager: it logs each call it
 * receives and answers consent from its allow flag on a later looper turn.
 */
package com.naver.net.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.naver.plugin.PlugManager;
import com.naver.plugin.response.PlugError;
import com.naver.plugin.response.PlugResponse;
import com.naver.plugin.stub.ApiServer;
import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlugRequestTest {
    /**
     * Filled from the server's JSON echo of what it received.
     */
    static class Echo extends PlugResponse {
        String method;
        String path;
        String body;
        Map<String, String> query;
        Map<String, String> headers;
    }

    /**
     * Keeps the callbacks in arrival order; finally comes last and marks the request as done for
     * idleFor and await.
     */
    static class Recorder extends ResultCallback<Echo> {
        final List<String> calls = new ArrayList<String>();
        Echo response;
        PlugError error;

        @Override
        public void onSuccess(Echo response) {
            calls.add("success");
            this.response = response;
        }

        @Override
        public void onFailure(PlugError error) {
            calls.add("failure");
            this.error = error;
        }

        @Override
        public void onFinally(Echo response, PlugError error) {
            calls.add("finally");
        }
    }

    static class Delegate implements PlugManager.PlugDelegate {
        final List<String> log = new ArrayList<String>();
        String accessToken = "access";
        String refreshToken = "refresh";
        /**
         * Read when the posted consent task runs, so a change made before the looper is pumped
         * still counts.
         */
        boolean allow;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public void initialize(Context context) {
            log.add("initialize");
        }

        public void requestConsent(Context context, String url, final PlugManager.ConsentCallback callback) {
            log.add("consent " + url);
            // Answered later, as a dialog would be.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    callback.onResult(allow);
                }
            });
        }

        public void logout() {
            log.add("logout");
        }

        public void authenticate(Context context, String refreshToken) {
            log.add("authenticate " + refreshToken);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test starts with an empty delegate log and
     * allow set to false.
     */
    private final Delegate delegate = new Delegate();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Installed before any request is sent, so the consent, logout, initialize and
        // authenticate calls reach its log.
        PlugManager.setDelegate(delegate);
        server = new ApiServer();
        server.start();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether the test passed or failed.
        server.stop();
    }

    private RequestBuilder<Echo> builder(int method, String path) {
        return new RequestBuilder<Echo>().setBaseUrl(server.getBaseUrl()).setPath(path).setMethod(method)
                .setTargetClass(Echo.class).setTimeoutMs(5000);
    }

    /**
     * Pumps the main looper every 10 ms until the deadline passes or the recorder has seen
     * finally; with a null recorder it always waits the full time.
     */
    private static void idleFor(long millis, Recorder recorder) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < deadline && (recorder == null || !recorder.calls.contains("finally"))) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Recorder await(Recorder recorder) throws InterruptedException {
        idleFor(10000, recorder);
        // Ten seconds without onFinally fails the test, listing the callbacks that did arrive.
        if (!recorder.calls.contains("finally")) {
            fail("no answer: " + recorder.calls);
        }
        return recorder;
    }

    private Recorder send(RequestBuilder<Echo> builder) throws InterruptedException {
        final Recorder recorder = new Recorder();
        builder.build().send(context, recorder);
        return await(recorder);
    }

    /**
     * Counts queued requests that are not cancelled. The filter sees each request and returns
     * false, so cancelAll cancels none of them.
     */
    private int queuedAndLive() {
        final int[] count = {0};
        RequestQueueManager.getQueue(context).cancelAll(new RequestQueue.RequestFilter() {
            public boolean apply(Request<?> request) {
                count[0] += request.isCanceled() ? 0 : 1;
                return false;
            }
        });
        return count[0];
    }

    @Test
    public void eachMethodArrivesAsSentAndComesBackParsed() throws Exception {
        final int[] methods = {Request.Method.GET, Request.Method.POST, Request.Method.PUT, Request.Method.DELETE};
        final String[] names = {"GET", "POST", "PUT", "DELETE"};
        for (int i = 0; i < methods.length; i++) {
            final Recorder r = send(builder(methods[i], "/items")
                    .setHeaders(Collections.singletonMap("q", "a b"))
                    .setParams(Collections.singletonMap("X-Token", "t1")));
            assertEquals(Arrays.asList("success", "finally"), r.calls);
            // POST and PUT carry the setHeaders map as a form body; GET and DELETE carry it in the
            // query string.
            final boolean inBody = methods[i] == Request.Method.POST || methods[i] == Request.Method.PUT;
            assertEquals(names[i], r.response.method);
            assertEquals("/items", r.response.path);
            // The setParams map arrives as an HTTP header.
            assertEquals("t1", r.response.headers.get("X-token"));
            // q = a b form-encodes to q=a+b.
            assertEquals(inBody ? "q=a+b" : "", r.response.body);
            assertEquals(inBody ? null : "a b", r.response.query.get("q"));
        }
    }

    @Test
    public void errorsArriveAsPlugErrors() throws Exception {
        final Recorder inBody = send(builder(Request.Method.GET, "/error/200/9005"));
        assertEquals(Arrays.asList("failure", "finally"), inBody.calls);
        // HTTP 200 with an error in its body still fails, keeping status OK and the code 9005 from
        // the path.
        assertEquals(PlugError.ErrorStatus.OK, inBody.error.status);
        assertEquals(9005, inBody.error.errorCode);

        final Recorder httpError = send(builder(Request.Method.GET, "/error/403/9003"));
        // HTTP 403 with code 9003 is reported as forbidden access.
        assertTrue(httpError.error.isForbiddenAccess());

        final PlugError unknown = send(builder(Request.Method.GET, "/error/500")).error;
        assertTrue(unknown.isErrorCodeUnset());
        // With no code in the path, the error code stays unset and there is no message.
        assertNull(unknown.errorMessage);
    }

    @Test
    public void uploadsANamedFileAndASliceAsMultipart() throws Exception {
        final File file = File.createTempFile("data", ".bin");
        final FileOutputStream out = new FileOutputStream(file);
        out.write("0123456789".getBytes());
        out.close();
        // The slice takes 4 bytes from offset 3 of 0123456789, which gives 3456.
        final List<AbstractPart> parts = Arrays.<AbstractPart>asList(
                new NamedFilePart("image", file, ContentType.createContentType("image/png")),
                new FileSlicePart("slice", null, file, 3, 4));

        final String body = send(builder(Request.Method.POST, "/upload").setParts(parts)).response.body;
        // One boundary, captured and reused, frames both parts and closes with a trailing --. The
        // named part gets a numeric .png filename, while the slice, with a null name argument,
        // uses the file's own name and the octet-stream type.
        assertTrue(body, body.matches("(?s)--(\\w+)\r\nContent-Disposition: form-data; name=\"image\"; "
                + "filename=\"\\d+\\.png\"\r\nContent-Type: image/png\r\n\r\n0123456789\r\n"
                + "--\\1\r\nContent-Disposition: form-data; name=\"slice\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n3456\r\n--\\1--\r\n"));
    }

    @Test
    public void authErrorsAskForConsentAndRetryOnce() throws Exception {
        final String url = server.getBaseUrl() + "/error/401/9001";
        delegate.allow = true;
        final Recorder allowed = send(builder(Request.Method.GET, "/error/401/9001"));
        // With consent allowed, the delegate is asked with the full URL and then logged out, and
        // the request still fails as needing authentication.
        assertEquals(Arrays.asList("consent " + url, "logout"), delegate.log);
        assertEquals(Arrays.asList("failure", "finally"), allowed.calls);
        assertTrue(allowed.error.isAuthenticationRequired());

        delegate.log.clear();
        delegate.allow = false;
        final Recorder declined = send(builder(Request.Method.GET, "/error/401/9001"));
        assertEquals(Arrays.asList("consent " + url, "logout"), delegate.log);
        // Declined consent makes the same delegate calls but gives an error with no code set.
        assertTrue(declined.error.isErrorCodeUnset());

        delegate.log.clear();
        send(builder(Request.Method.GET, "/error/401/9001").setHeaders(Collections.singletonMap("errorMessage", "Scope x")));
        assertEquals("initialize", delegate.log.get(0));
        // With an errorMessage query parameter, the delegate is initialised before consent is
        // asked, and the consent URL begins with the request URL.
        assertTrue(delegate.log.get(1).startsWith("consent " + url));
    }

    @Test
    public void cachedRequestSharesOneRequestAndKeepsItsAnswer() throws Exception {
        // Each createRequest call adds to this list, so its size counts the real requests made.
        final List<PlugRequest<Echo>> created = new ArrayList<PlugRequest<Echo>>();
        // The cache key, changed partway through by way of this one-element array.
        final String[] key = {null};
        final CachedRequest<Echo> cached = new CachedRequest<Echo>() {
            @Override
            public PlugRequest<Echo> createRequest() {
                created.add(builder(Request.Method.GET, "/cached").build());
                return created.get(created.size() - 1);
            }

            @Override
            protected String getCacheKey() {
                return key[0];
            }
        };
        final Recorder first = new Recorder();
        final Recorder second = new Recorder();
        cached.execute(context, first);
        // This execute comes before any answer and joins the first request instead of making a
        // second one.
        cached.execute(context, second);
        await(first);
        await(second);
        assertEquals(Arrays.asList("success", "finally"), first.calls);
        assertEquals(Arrays.asList("success", "finally"), second.calls);
        assertSame(first.response, second.response);

        final Recorder fromCache = new Recorder();
        cached.execute(context, fromCache);
        // With the key unchanged, the answer comes from the cache before any looper pass, and no
        // new request is created.
        assertSame(first.response, fromCache.response);
        assertEquals(1, created.size());

        key[0] = "a";
        final Recorder dropped = new Recorder();
        cached.execute(context, dropped);
        key[0] = "b";
        final Recorder kept = await(executed(cached));
        // Switching to key b before the request made for a answers cancels that request,
        // created.get(1), and drops its callback; only the request for b answers, tagged b.
        assertTrue(created.get(1).isCanceled());
        assertTrue(dropped.calls.isEmpty());
        assertEquals("b", kept.response.getTag());

        final Echo replacement = new Echo();
        replacement.setTag("b");
        cached.setCachedResponse(replacement);
        // A response set directly and tagged with the current key b is handed back at once in
        // place of the fetched one.
        assertSame(replacement, executed(cached).response);
    }

    private Recorder executed(CachedRequest<Echo> cached) {
        final Recorder recorder = new Recorder();
        cached.execute(context, recorder);
        return recorder;
    }

    @Test
    public void cancelledOfflineAndNoopRequestsDeliverNothing() throws Exception {
        final Recorder recorder = new Recorder();
        final PlugRequest<Echo> one = builder(Request.Method.GET, "/one").build();
        final PlugRequest<Echo> two = builder(Request.Method.GET, "/two").build();
        one.send(context, recorder);
        assertFalse(one.isCanceled());
        one.cancel();
        // cancel marks the request cancelled at once.
        assertTrue(one.isCanceled());
        two.send(context, recorder);
        // cancelAll2 with this context also marks the second request cancelled.
        PlugRequest.cancelAll2(context);
        assertTrue(two.isCanceled());

        NoopRequest.<Echo>create().send(context, recorder);
        // With no active network, a request that requires one is not queued.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        builder(Request.Method.GET, "/offline").build().setRequiresNetwork(true).send(context, recorder);
        assertEquals(0, queuedAndLive());
        // Across these steps the only delegate call is authenticate with the refresh token.
        assertEquals(Collections.singletonList("authenticate refresh"), delegate.log);
        idleFor(300, null);
        // After 300 ms of pumping with no early stop, none of these requests has called back.
        assertTrue(recorder.calls.isEmpty());
    }

    @Test
    public void encryptedUrlStaysUnsignedWithoutAKey() {
        // With encryption asked for but no key set, the URL is just the base URL, path and query,
        // with nothing added to sign it.
        assertEquals(server.getBaseUrl() + "/p?a=1", builder(Request.Method.GET, "/p")
                .setHeaders(Collections.singletonMap("a", "1")).setEncrypt(true).getRequestUrl());
    }
}
