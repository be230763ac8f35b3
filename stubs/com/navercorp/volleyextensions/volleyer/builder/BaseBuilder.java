/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.builder;

import com.android.volley.RequestQueue;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a request is made of before its target class is known: method, URL, headers and body.
 */
public abstract class BaseBuilder<B extends BaseBuilder<B>> {
    final RequestQueue requestQueue;
    final int method;
    final String url;
    final Map<String, String> headers = new HashMap<String, String>();
    final List<AbstractPart> parts = new ArrayList<AbstractPart>();
    byte[] body;

    BaseBuilder(RequestQueue requestQueue, int method, String url) {
        this.requestQueue = requestQueue;
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public B addHeader(String name, String value) {
        headers.put(name, value);
        return (B) this;
    }

    public <T> ResponseBuilder<T> withTargetClass(Class<T> clazz) {
        return new ResponseBuilder<T>(this, clazz);
    }
}
