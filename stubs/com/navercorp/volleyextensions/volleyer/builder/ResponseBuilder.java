/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.builder;

import com.android.volley.Request;
import com.android.volley.Response;
import com.navercorp.volleyextensions.volleyer.response.parser.NetworkResponseParser;

public class ResponseBuilder<T> {
    private final BaseBuilder<?> requestBuilder;
    private final Class<T> clazz;
    private NetworkResponseParser parser;
    private Response.Listener<T> listener;
    private Response.ErrorListener errorListener;

    ResponseBuilder(BaseBuilder<?> requestBuilder, Class<T> clazz) {
        this.requestBuilder = requestBuilder;
        this.clazz = clazz;
    }

    public ResponseBuilder<T> withResponseParser(NetworkResponseParser parser) {
        this.parser = parser;
        return this;
    }

    public ResponseBuilder<T> withListener(Response.Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    public ResponseBuilder<T> withErrorListener(Response.ErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    /**
     * Adds the request to the queue and returns it.
     */
    public Request<T> execute() {
        final Request<T> request = new VolleyerRequest<T>(requestBuilder, clazz, parser, listener, errorListener);
        requestBuilder.requestQueue.add(request);
        return request;
    }
}
