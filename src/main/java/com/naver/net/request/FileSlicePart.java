/*
 * Multipart part that uploads a byte range of a file rather than the whole file. The constructor
 * records the file, offset and length and defaults a null content type to
 * application/octet-stream. getContent reads exactly length bytes starting at offset into memory
 * and returns them as a stream. The extra header names the part after the file's own name.
 */
package com.naver.net.request;

import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class FileSlicePart extends AbstractPart {
    private ContentType contentType;
    private File file;
    private String fileName;
    /**
     * The slice starts offset bytes into the file and is length bytes long.
     */
    private int offset;
    private int length;

    public FileSlicePart(final String name, final ContentType contentType, final File file, final int offset, final int length) {
        super(name);
        this.fileName = file.getName();
        this.contentType = resolveContentType(contentType);
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    private ContentType resolveContentType(ContentType contentType) {
        if (contentType == null) {
            return ContentType.createContentType("application/octet-stream");
        }
        return contentType;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    protected byte[] getExtraHeader() {
        StringBuilder buf = new StringBuilder();
        buf.append("filename=\"").append(fileName).append("\"");
        // Converted with the platform default charset.
        return buf.toString().getBytes();
    }

    @Override
    public InputStream getContent() {
        try {
            FileInputStream fin = new FileInputStream(file);

            // The whole slice is buffered in memory; a negative length throws
            // NegativeArraySizeException.
            byte[] b = new byte[length];
            // A slice that runs past the end of the file throws EOFException.
            fin.skip(offset);
            // readFully blocks until all length bytes are read, unlike a single read call.
            new DataInputStream(fin).readFully(b, 0, length);
            fin.close();

            return new ByteArrayInputStream(b);
        } catch (Throwable e) {
            // A checked IOException leaves unwrapped even though the method declares none.
            throw rethrow(e);
        }
    }

    // checked 예외를 선언 없이 그대로 다시 던진다.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original exception object is thrown; the return
        // type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
