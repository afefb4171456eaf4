/*
 * Stand-in for the text part of the volley multipart extension, which no registry serves here.
 */
package com.navercorp.volleyextensions.volleyer.multipart;

import com.navercorp.volleyextensions.volleyer.http.ContentType;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends AbstractPart {
    private final String value;

    public StringPart(String name, String value) {
        super(name, ContentType.createContentType("text/plain; charset=UTF-8"));
        this.value = value;
    }

    @Override
    public void writeContent(OutputStream out) throws IOException {
        out.write(value.getBytes("UTF-8"));
    }
}
