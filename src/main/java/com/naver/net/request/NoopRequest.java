/*
 * Request whose dispatch is empty, so send never queues anything and never calls the listener;
 * create builds it from a fresh RequestBuilder.
 */
package com.naver.net.request;

import android.content.Context;

import com.naver.plugin.response.PlugResponse;

public class NoopRequest<T extends PlugResponse> extends PlugRequest<T> {

    private NoopRequest(RequestBuilder<T> config) {
        super(config);
    }

    public static <T extends PlugResponse> PlugRequest<T> create() {
        return new NoopRequest<T>(new RequestBuilder<T>());
    }

    @Override
    protected void dispatch(Context context, int retries, ResultCallback<T> listener) {

    }
}
