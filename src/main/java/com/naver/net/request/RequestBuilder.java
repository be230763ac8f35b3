/*
 * Fluent builder that holds the settings for one Volley request and turns them into a concrete
 * request through Volleyer. build wraps the builder in a PlugRequest, which calls createRequest
 * with a queue and listeners; buildRequest picks the GET/POST/PUT/DELETE builder, and
 * createRequest applies a retry policy to the result. Entries in params become HTTP headers. The
 * headers map is URL-encoded into the query string for GET and DELETE and into the body for POST
 * and PUT. Any method other than these four throws.
 */
package com.naver.net.request;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.naver.plugin.response.PlugResponse;
import com.naver.signing.UrlSigner;
import com.navercorp.volleyextensions.volleyer.Volleyer;
import com.navercorp.volleyextensions.volleyer.builder.DeleteBuilder;
import com.navercorp.volleyextensions.volleyer.builder.GetBuilder;
import com.navercorp.volleyextensions.volleyer.builder.PostBuilder;
import com.navercorp.volleyextensions.volleyer.builder.PutBuilder;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;
import com.navercorp.volleyextensions.volleyer.response.parser.NetworkResponseParser;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestBuilder<T extends PlugResponse> {

    private String baseUrl;
    private String path;
    /**
     * For GET and DELETE this map is encoded into the URL query string, and for POST and PUT into
     * the request body.
     */
    public Map<String, String> headers;
    /**
     * Each entry becomes an HTTP header on the built request.
     */
    private Map<String, String> params;
    private int method;
    private Class<T> targetClass;
    private List<AbstractPart> parts;
    /**
     * Stays 0 unless set, and that value is passed as the retry policy's initial timeout.
     */
    private int timeoutMs;
    private boolean shouldCache;
    private boolean followRedirects;
    private boolean encrypt;
    private NetworkResponseParser parser;
    /**
     * Shared by every builder that has no parser set, so it parses into targetClass.
     */
    private static final NetworkResponseParser defaultParser = new JsonResponseParser();

    public RequestBuilder<T> setMethod(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<T> setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder<T> setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder<T> setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    /**
     * Returns an empty map instead of null, so the header loops in buildRequest can run without a
     * null check.
     */
    public Map<String, String> getParams() {
        return params == null ? Collections.<String, String>emptyMap() : params;
    }

    public RequestBuilder<T> setTargetClass(Class<T> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public RequestBuilder<T> setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> setParts(List<AbstractPart> parts) {
        this.parts = parts;
        return this;
    }

    public RequestBuilder<T> setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public RequestBuilder<T> setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public RequestBuilder<T> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public boolean isShouldCache() {
        return shouldCache;
    }

    public RequestBuilder<T> setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public RequestBuilder<T> setParser(NetworkResponseParser parser) {
        this.parser = parser;
        return this;
    }

    private NetworkResponseParser resolveParser() {
        return parser == null ? defaultParser : parser;
    }

    private String encodeHeaders() {
        return HttpUtils.encodeQuery(headers);
    }

    /**
     * With encrypt on, the query URL is signed through UrlSigner. Any exception while signing
     * falls back to the plain query URL, so a request is still made, unsigned.
     */
    public String getRequestUrl() {
        String url;
        if (encrypt) {
            try {
                url = UrlSigner.signUrl(UrlSigner.createMac(""), buildQueryUrl());
            } catch (final Exception e) {
                url = buildQueryUrl();
            }
        } else {
            url = buildQueryUrl();
        }
        return url;
    }

    /**
     * For example, baseUrl "B", path "/list" and headers {page: "2"} give "B/list?page=2" for GET
     * and DELETE. POST and PUT get "B/list", and "page=2" goes into the body in buildRequest.
     */
    private String buildQueryUrl() {
        String url;
        if (method == Request.Method.POST || method == Request.Method.PUT) {
            url = baseUrl + path;
        } else {
            final String queries = encodeHeaders();
            final boolean hasQueryStrings = !TextUtils.isEmpty(queries);
            url = baseUrl + path + (hasQueryStrings ? "?" + queries : "");
        }
        return url;
    }

    public PlugRequest<T> build() {
        return new PlugRequest<T>(this);
    }

    /**
     * Replaces the request's retry policy with one using timeoutMs and Volley's default retry
     * count and backoff multiplier.
     */
    Request<T> createRequest(final RequestQueue queue, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        final Request<T> request = buildRequest(queue, listener, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(
                timeoutMs,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        return request;
    }

    private Request<T> buildRequest(final RequestQueue queue, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        Request<T> request = null;
        switch (method) {
            case Request.Method.GET:
                final GetBuilder getBuilder = Volleyer.volleyer(queue).get(getRequestUrl());
                for (final Map.Entry<String, String> entry : getParams().entrySet()) {
                    getBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                request = getBuilder
                        .withTargetClass(targetClass)
                        .withResponseParser(resolveParser())
                        .withListener(listener)
                        .withErrorListener(errorListener)
                        .execute();
                break;
            case Request.Method.POST:
                final PostBuilder postBuilder = Volleyer.volleyer(queue).post(getRequestUrl());
                for (final Map.Entry<String, String> entry : getParams().entrySet()) {
                    postBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                final String encodedHeaders = encodeHeaders();
                if (!TextUtils.isEmpty(encodedHeaders)) {
                    // The encoded form is URL-encoded and so ASCII, which keeps getBytes output
                    // the same under any default charset.
                    postBuilder.withBody(encodedHeaders.getBytes());
                }

                // Multipart parts are attached only for POST and are ignored for the other
                // methods.
                if (parts != null) {
                    for (AbstractPart part : parts) {
                        postBuilder.addPart(part);
                    }
                }

                request = postBuilder
                        .withTargetClass(targetClass)
                        .withResponseParser(resolveParser())
                        .withListener(listener)
                        .withErrorListener(errorListener)
                        .execute();
                break;
            case Request.Method.PUT:
                final PutBuilder putBuilder = Volleyer.volleyer(queue).put(getRequestUrl());
                for (final Map.Entry<String, String> entry : getParams().entrySet()) {
                    putBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                final String encodedPutHeaders = encodeHeaders();
                if (!TextUtils.isEmpty(encodedPutHeaders)) {
                    putBuilder.withBody(encodedPutHeaders.getBytes());
                }
                request = putBuilder
                        .withTargetClass(targetClass)
                        .withResponseParser(resolveParser())
                        .withListener(listener)
                        .withErrorListener(errorListener)
                        .execute();
                break;
            case Request.Method.DELETE:
                final DeleteBuilder deleteBuilder = Volleyer.volleyer(queue).delete(getRequestUrl());
                for (final Map.Entry<String, String> entry : getParams().entrySet()) {
                    deleteBuilder.addHeader(entry.getKey(), entry.getValue());
                }

                request = deleteBuilder
                        .withTargetClass(targetClass)
                        .withResponseParser(resolveParser())
                        .withListener(listener)
                        .withErrorListener(errorListener)
                        .execute();
                break;
            default:
                // Reached for HEAD, OPTIONS, PATCH and any other method code, including the
                // default 0 left when setMethod was never called. The exception is thrown before
                // any request is created.
                throw new IllegalArgumentException("지원하지 않는 method 입니다.");
        }
        return request;
    }
}
