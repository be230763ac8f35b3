/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.http;

import java.util.Arrays;
import java.util.List;

/**
 * The media types that a response parser reads.
 */
public class ContentTypes {
    private final List<ContentType> contentTypes;

    public ContentTypes(ContentType... contentTypes) {
        this.contentTypes = Arrays.asList(contentTypes);
    }
}
