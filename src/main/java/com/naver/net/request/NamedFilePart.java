/*
 * File part whose reported file name is replaced with the current time in milliseconds plus an
 * extension taken from the content type's subtype; the extra header writes that generated name.
 */
package com.naver.net.request;

import android.text.TextUtils;

import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.FilePart;

import java.io.File;

public class NamedFilePart extends FilePart {

    public NamedFilePart(String name, File file, ContentType contentType) {
        super(name, file, contentType);
    }

    @Override
    protected byte[] getExtraHeader() {
        StringBuilder buf = new StringBuilder();
        buf.append("filename=\"").append(getFilename()).append("\"");
        return buf.toString().getBytes();
    }

    @Override
    public String getFilename() {
        // Example: "image/png" splits into "image" and "png", giving a name of the form millis +
        // ".png".
        String[] contentTypeTokens = TextUtils.split(getContentType().toString(), "/");
        // TextUtils.split returns an empty array for an empty string, in which case the file's own
        // name is used.
        if(contentTypeTokens.length == 0) {
            return super.getFilename();
        }

        String fileext = contentTypeTokens[contentTypeTokens.length - 1];
        // Each call reads the clock anew, so two calls can return different names.
        return System.currentTimeMillis() + "." + fileext;
    }
}
