/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.http;

/**
 * A media type such as "image/png", kept as written.
 */
public class ContentType {
    public static final ContentType CONTENT_TYPE_APPLICATION_JSON = createContentType("application/json");
    public static final ContentType CONTENT_TYPE_TEXT_JSON = createContentType("text/json");

    private final String value;

    private ContentType(String value) {
        this.value = value;
    }

    public static ContentType createContentType(String value) {
        return new ContentType(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
