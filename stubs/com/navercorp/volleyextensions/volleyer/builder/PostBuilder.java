/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.builder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

public class PostBuilder extends BaseBuilder<PostBuilder> {
    public PostBuilder(RequestQueue requestQueue, String url) {
        super(requestQueue, Request.Method.POST, url);
    }

    public PostBuilder withBody(byte[] body) {
        this.body = body;
        return this;
    }

    public PostBuilder addPart(AbstractPart part) {
        parts.add(part);
        return this;
    }
}
