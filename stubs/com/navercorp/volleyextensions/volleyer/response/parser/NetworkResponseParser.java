/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.response.parser;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * Turns a network response into what reaches the request's listener.
 */
public interface NetworkResponseParser {
    <T> Response<T> parseNetworkResponse(NetworkResponse response, Class<T> clazz);
}
