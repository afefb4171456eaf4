package com.naver.glink.android.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static final String SERVER_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String DISPLAY_FORMAT = "yyyy.MM.dd. HH:mm";

    /**
     * The server's GMT time, as "2026-12-01T09:30:00+0000", as a date and time of this device's
     * time zone; a text that is no such time is given back as it is.
     */
    public static String formatDate(String gmtTime) {
        if (gmtTime == null) {
            return "";
        }
        // A new format on every call, since SimpleDateFormat instances are not thread-safe.
        SimpleDateFormat server = new SimpleDateFormat(SERVER_FORMAT, Locale.US);
        server.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            // Shown in the device's default time zone: 09:30 +0000 shows as 18:30 in a +0900 zone.
            return new SimpleDateFormat(DISPLAY_FORMAT, Locale.US).format(server.parse(gmtTime));
        } catch (ParseException e) {
            // A text not in the server format is shown as received.
            return gmtTime;
        }
    }
}
