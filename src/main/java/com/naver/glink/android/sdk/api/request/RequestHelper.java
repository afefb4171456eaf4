package com.naver.glink.android.sdk.api.request;

import android.net.Uri;

import com.naver.glink.android.sdk.model.LanguageCode;

import java.util.Locale;
import java.util.Map;

public class RequestHelper {

    /**
     * URL-encoded "k=v&amp;k2=v2"; a null value is sent empty.
     */
    public static String makeQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // The '&' goes only between pairs, so an empty map gives "" and a single pair has no
            // leading separator.
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(param.getKey())).append('=')
                    .append(param.getValue() == null ? "" : Uri.encode(param.getValue()));
        }
        return query.toString();
    }

    /**
     * The current locale as a LanguageCode code: "zh_CN" where the region makes the language,
     * else the language alone, as "en".
     */
    public static String getLangCode() {
        Locale locale = Locale.getDefault();
        // The code is tried with the region first, as "zh_CN". When LanguageCode has no such code,
        // the language alone is sent, as "en".
        String withRegion = locale.getLanguage() + "_" + locale.getCountry();
        return LanguageCode.fromCode(withRegion) != LanguageCode.NONE ? withRegion : locale.getLanguage();
    }
}
