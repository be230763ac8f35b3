/*
 * Runs the library's request flow once inside a Robolectric test. SdkConfig and a PlugManager
 * delegate are installed first, then a local ApiServer is started. Three requests go through send,
 * which blocks by pumping the main looper until each request's onFinally fires: a GET, a multipart
 * POST, and a GET that the server answers with an authentication error. The server is stopped in
 * the finally block even if a request throws.
 */
package com.naver.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.Request;
import com.naver.glink.android.sdk.SdkConfig;
import com.naver.net.request.FileSlicePart;
import com.naver.net.request.NamedFilePart;
import com.naver.net.request.RequestBuilder;
import com.naver.net.request.ResultCallback;
import com.naver.plugin.PlugManager;
import com.naver.plugin.response.PlugError;
import com.naver.plugin.response.PlugResponse;
import com.naver.plugin.stub.ApiServer;
import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app does with the library: its own delegate and response class, the SDK's set-up, then
 * a GET, an upload and a request that needs consent, against the API server stand-in.
 * Run under Robolectric with: mvn -B -q test -Dtest=RequestExample
 */
@RunWith(RobolectricTestRunner.class)
public class RequestExample {
    /** The app's answer: what the server saw. */
    public static class Echo extends PlugResponse {
        /**
         * Filled from the JSON the ApiServer sends back, which reports the method, path, query,
         * headers and body it received.
         */
        String method;
        String path;
        Map<String, String> query;
        Map<String, String> headers;
        String body;
    }

    /** The app's side of PlugManager: it keeps the tokens and always allows consent. */
    static class AppDelegate implements PlugManager.PlugDelegate {
        /**
         * The setters overwrite these fields in place, so later reads return the new tokens.
         */
        private String accessToken = "app-access-token";
        private String refreshToken = "app-refresh-token";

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
        }

        public void requestConsent(Context context, String url, PlugManager.ConsentCallback callback) {
            System.out.println("consent asked for " + url + ": allowed");
            // Answers synchronously with true, so consent is already granted when requestConsent
            // returns.
            callback.onResult(true);
        }

        public void logout() {
            System.out.println("logged out");
        }

        public void authenticate(Context context, String refreshToken) {
        }
    }

    @Test
    public void run() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // false selects the non-global mode; init also keeps the application context that
        // SdkConfig.getString reads.
        SdkConfig.init(context, false);
        // Installed before any request is sent, because consent and logout reach the app through
        // this delegate.
        PlugManager.setDelegate(new AppDelegate());
        final ApiServer server = new ApiServer();
        server.start();
        try {
            // With this builder, setHeaders supplies a GET's query string and setParams supplies
            // the HTTP headers, so the server sees query=coffee in the query and an X-Client
            // header.
            send(context, "GET", new RequestBuilder<Echo>().setBaseUrl(server.getBaseUrl()).setPath("/cafes")
                    .setMethod(Request.Method.GET).setTargetClass(Echo.class)
                    .setHeaders(Collections.singletonMap("query", "coffee"))
                    .setParams(Collections.singletonMap("X-Client", "example")));

            final File file = new File(context.getCacheDir(), "photo.png");
            final FileOutputStream out = new FileOutputStream(file);
            out.write("PNG-DATA-0123456789".getBytes());
            out.close();
            // The slice takes 4 bytes from offset 4, so of PNG-DATA-0123456789 it sends DATA.
            // Because its name argument is null, it goes under the file's own name as
            // application/octet-stream.
            send(context, "upload", new RequestBuilder<Echo>().setBaseUrl(server.getBaseUrl()).setPath("/upload")
                    .setMethod(Request.Method.POST).setTargetClass(Echo.class)
                    .setParts(Arrays.<AbstractPart>asList(
                            new NamedFilePart("image", file, ContentType.createContentType("image/png")),
                            new FileSlicePart("slice", null, file, 4, 4))));

            // The server answers this path with HTTP 401 and error code 9001, which makes the
            // library call requestConsent before the callback gets a failure.
            send(context, "needs consent", new RequestBuilder<Echo>().setBaseUrl(server.getBaseUrl())
                    .setPath("/error/401/9001").setMethod(Request.Method.GET).setTargetClass(Echo.class));
        } finally {
            server.stop();
        }
    }

    private static void send(Context context, final String name, RequestBuilder<Echo> builder) throws Exception {
        // A one-element array, so the anonymous callback can set the flag that the loop below
        // reads.
        final boolean[] done = {false};
        builder.setTimeoutMs(5000).build().send(context, new ResultCallback<Echo>() {
            @Override
            public void onSuccess(Echo response) {
                System.out.println(name + ": " + response.toPrettyJsonString());
            }

            @Override
            public void onFailure(PlugError error) {
                System.out.println(name + ": " + error);
            }

            @Override
            public void onFinally(Echo response, PlugError error) {
                // The flag is set here rather than in onSuccess or onFailure because onFinally
                // follows whichever of them runs.
                done[0] = true;
            }
        });
        // Volley delivers on the main looper, which Robolectric runs only when asked.
        while (!done[0]) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep gives Volley's network thread time between looper passes; the loop
            // has no deadline of its own.
            Thread.sleep(10);
        }
    }
}
