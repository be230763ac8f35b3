/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.builder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class GetBuilder extends BaseBuilder<GetBuilder> {
    public GetBuilder(RequestQueue requestQueue, String url) {
        super(requestQueue, Request.Method.GET, url);
    }
}
