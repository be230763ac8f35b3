/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer;

import com.android.volley.RequestQueue;
import com.navercorp.volleyextensions.volleyer.builder.DeleteBuilder;
import com.navercorp.volleyextensions.volleyer.builder.GetBuilder;
import com.navercorp.volleyextensions.volleyer.builder.PostBuilder;
import com.navercorp.volleyextensions.volleyer.builder.PutBuilder;

public class Volleyer {
    private final RequestQueue requestQueue;

    private Volleyer(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    public static Volleyer volleyer(RequestQueue requestQueue) {
        return new Volleyer(requestQueue);
    }

    public GetBuilder get(String url) {
        return new GetBuilder(requestQueue, url);
    }

    public PostBuilder post(String url) {
        return new PostBuilder(requestQueue, url);
    }

    public PutBuilder put(String url) {
        return new PutBuilder(requestQueue, url);
    }

    public DeleteBuilder delete(String url) {
        return new DeleteBuilder(requestQueue, url);
    }
}
