/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.InputStream;

/**
 * One part of a multipart/form-data body, sent under its name.
 */
public abstract class AbstractPart {
    private final String name;

    public AbstractPart(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract ContentType getContentType();

    /**
     * Added to the part's Content-Disposition line after "; ", or nothing where null.
     */
    protected byte[] getExtraHeader() {
        return null;
    }

    public abstract InputStream getContent();
}
