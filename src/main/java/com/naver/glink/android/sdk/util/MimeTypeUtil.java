package com.naver.glink.android.sdk.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class MimeTypeUtil {
    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    /**
     * The MIME type of the file's extension, or application/octet-stream when it has none known.
     */
    public static String getMimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Only the text after the last dot counts, lowercased: "photo.backup.JPG" gives "jpg". A
        // name without a dot gets the default.
        String mimeType = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
        return mimeType != null ? mimeType : DEFAULT_MIME_TYPE;
    }
}
