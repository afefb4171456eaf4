/*
 * Stand-in for the content type of the volley multipart extension, which no registry serves here:
 * only what the SDK calls.
 */
package com.navercorp.volleyextensions.volleyer.http;

public class ContentType {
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
