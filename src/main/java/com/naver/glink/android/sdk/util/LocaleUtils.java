package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Makes the locale of a LanguageCode code ("ll" or "ll_CC") the default one and the one of the
     * SDK's resources.
     */
    public static void setLocale(Context context, String code) {
        if (code == null) {
            return;
        }
        // "en_US" gives language en with country US, and "ko" gives a language only. Any part
        // after the second is ignored.
        String[] parts = code.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Locale.setDefault(locale);
        // Both the given context's resources and the application's are updated, so strings read
        // through either use the new locale.
        for (Resources resources : new Resources[]{context.getResources(),
                context.getApplicationContext().getResources()}) {
            // A copy is changed, and it replaces the current configuration only in
            // updateConfiguration.
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
