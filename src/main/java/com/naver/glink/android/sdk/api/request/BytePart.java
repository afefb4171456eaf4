/*
 * A multipart part that holds only a file reference and a byte range, and reads those bytes from
 * disk when Request.getBody calls writeContent.
 */
package com.naver.glink.android.sdk.api.request;

import com.navercorp.volleyextensions.volleyer.http.ContentType;
import com.navercorp.volleyextensions.volleyer.multipart.AbstractPart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * A part holding one slice of a file: length bytes from offset, sent under the file's name.
 */
public class BytePart extends AbstractPart {
    private final File file;
    private final int offset;
    private final int length;

    public BytePart(String name, ContentType contentType, File file, int offset, int length) {
        super(name, contentType);
        this.file = file;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        // The whole slice is buffered first. readFully throws EOFException if the file ends before
        // offset + length; for example, a 100-byte file with offset 90 and length 20 fails.
        byte[] slice = new byte[length];
        RandomAccessFile input = new RandomAccessFile(file, "r");
        try {
            input.seek(offset);
            input.readFully(slice);
        } finally {
            // Closed in finally, so the file is released even when seek or readFully throws; the
            // bytes reach out only after that.
            input.close();
        }
        out.write(slice);
    }
}
