/*
 * Process-wide holder of one started Volley RequestQueue. getInstance creates the singleton on
 * first use from the caller's application context, and getRequestQueue creates and starts the
 * queue lazily, so a queue comes back already running.
 */
package com.naver.net.request;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.navercorp.volleyextensions.volleyer.factory.DefaultRequestQueueFactory;

public class RequestQueueManager {
    private static RequestQueueManager instance;
    private RequestQueue requestQueue;
    private Context appContext;

    private RequestQueueManager(final Context context) {
        // Keeping only the application context keeps the singleton from holding an Activity. The
        // context passed to later getInstance calls is ignored.
        appContext = context.getApplicationContext();
        requestQueue = getRequestQueue();
    }

    public static synchronized RequestQueueManager getInstance(final Context context) {
        if (instance == null) {
            instance = new RequestQueueManager(context);
        }

        return instance;
    }

    static RequestQueue getQueue(final Context context) {
        return getInstance(context).getRequestQueue();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = DefaultRequestQueueFactory.create(appContext);
            // The queue is started here, so callers can add requests without calling start
            // themselves.
            requestQueue.start();
        }

        return requestQueue;
    }
}
