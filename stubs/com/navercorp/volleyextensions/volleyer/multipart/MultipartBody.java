/*
 * Stand-in for the volleyer extension of Volley, which no registry here serves: only the members
 * that this library calls, written from those callers. Requests are handed on to Volley.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * A multipart/form-data body made of the parts alone.
 */
public class MultipartBody {
    private static final String CRLF = "\r\n";
    private final String boundary = "volleyer" + System.nanoTime();
    private final List<AbstractPart> parts;

    public MultipartBody(List<AbstractPart> parts) {
        this.parts = parts;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public byte[] toByteArray() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (AbstractPart part : parts) {
                write(out, "--" + boundary + CRLF + "Content-Disposition: form-data; name=\"" + part.getName() + "\"");
                final byte[] extraHeader = part.getExtraHeader();
                if (extraHeader != null) {
                    write(out, "; ");
                    out.write(extraHeader);
                }
                write(out, CRLF + "Content-Type: " + part.getContentType() + CRLF + CRLF);
                final InputStream in = part.getContent();
                try {
                    final byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                write(out, CRLF);
            }
            write(out, "--" + boundary + "--" + CRLF);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
