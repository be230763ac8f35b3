/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.builder;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.navercorp.volleyextensions.volleyer.multipart.MultipartBody;
import com.navercorp.volleyextensions.volleyer.response.parser.NetworkResponseParser;

import java.util.Map;

/**
 * A Volley request with the builder's headers and body; with parts, the body is multipart.
 */
class VolleyerRequest<T> extends Request<T> {
    private final Map<String, String> headers;
    private final byte[] body;
    private final MultipartBody multipart;
    private final Class<T> clazz;
    private final NetworkResponseParser parser;
    private final Response.Listener<T> listener;
    private final Response.ErrorListener errorListener;

    VolleyerRequest(BaseBuilder<?> builder, Class<T> clazz, NetworkResponseParser parser,
                    Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(builder.method, builder.url, errorListener);
        this.headers = builder.headers;
        this.body = builder.body;
        this.multipart = builder.parts.isEmpty() ? null : new MultipartBody(builder.parts);
        this.clazz = clazz;
        this.parser = parser;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return multipart == null ? super.getBodyContentType() : multipart.getContentType();
    }

    @Override
    public byte[] getBody() {
        return multipart == null ? body : multipart.toByteArray();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        return parser.parseNetworkResponse(response, clazz);
    }

    /**
     * Volley drops its error listener once a request finishes; an error delivered after that (a
     * declined consent) still reaches the caller.
     */
    @Override
    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
