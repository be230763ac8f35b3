/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.builder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class PutBuilder extends BaseBuilder<PutBuilder> {
    public PutBuilder(RequestQueue requestQueue, String url) {
        super(requestQueue, Request.Method.PUT, url);
    }

    public PutBuilder withBody(byte[] body) {
        this.body = body;
        return this;
    }
}
