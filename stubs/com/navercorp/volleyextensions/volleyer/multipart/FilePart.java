/*
 * Stand-in for the file part of the volley multipart extension, which no registry serves here:
 * the whole file, sent under its name.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends AbstractPart {
    private final File file;

    public FilePart(String name, File file, ContentType contentType) {
        super(name, contentType);
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        InputStream input = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        } finally {
            input.close();
        }
    }
}
