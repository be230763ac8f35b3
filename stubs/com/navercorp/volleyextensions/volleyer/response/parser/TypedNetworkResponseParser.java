/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.response.parser;

import com.navercorp.volleyextensions.volleyer.http.ContentTypes;

/**
 * A parser that tells which media types it reads.
 */
public interface TypedNetworkResponseParser extends NetworkResponseParser {
    ContentTypes getContentTypes();
}
