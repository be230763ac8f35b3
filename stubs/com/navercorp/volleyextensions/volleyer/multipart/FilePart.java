/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * A whole file sent as a part, under the file's own name.
 */
public class FilePart extends AbstractPart {
    private final File file;
    private final ContentType contentType;

    public FilePart(String name, File file, ContentType contentType) {
        super(name);
        this.file = file;
        this.contentType = contentType;
    }

    public String getFilename() {
        return file.getName();
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    protected byte[] getExtraHeader() {
        return ("filename=\"" + getFilename() + "\"").getBytes();
    }

    @Override
    public InputStream getContent() {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
