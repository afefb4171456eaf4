/*
 * Stand-in for a part of the volley multipart extension, which no registry serves here: one part
 * of a multipart/form-data body, with its name, content type, file name and content.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractPart {
    private final String name;
    private final ContentType contentType;

    protected AbstractPart(String name, ContentType contentType) {
        this.name = name;
        this.contentType = contentType;
    }

    public String getName() {
        return name;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /**
     * The file name the content is sent under, or null for a plain field.
     */
    public String getFileName() {
        return null;
    }

    public abstract void writeContent(OutputStream out) throws IOException;
}
