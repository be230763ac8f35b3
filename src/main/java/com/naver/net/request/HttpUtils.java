/*
 * Static HTTP helpers: URL-encoding a string map into a query string, and reporting the default
 * time zone id and a locale tag. getLocaleTag compares the default locale with the fixed,
 * unmodifiable localePairs list to decide whether to include the country.
 */
package com.naver.net.request;

import android.support.v4.util.Pair;

import com.naver.plugin.PlugManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HttpUtils {
    private static final List<Pair<String, String>> localePairs;

    static {
        List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        list.add(Pair.create("", ""));
        list.add(Pair.create("", ""));
        list.add(Pair.create("", ""));
        list.add(Pair.create("", ""));
        localePairs = Collections.unmodifiableList(list);
    }

    public static String getUserAgent() {
        return PlugManager.getAccessToken();
    }

    /**
     * A null map gives null. Entries with a null key or value are skipped, and the rest are UTF-8
     * URL-encoded and joined with '&'; for example, {a: "x y"} becomes "a=x+y".
     */
    public static String encodeQuery(final Map<String, String> params) {
        if (params == null) {
            return null;
        } else {
            final String encoding = "UTF-8";
            final StringBuilder sb = new StringBuilder();
            try {
                for (final Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), encoding));
                    sb.append('=');
                    sb.append(URLEncoder.encode(entry.getValue(), encoding));
                }
            } catch (final UnsupportedEncodingException uee) {
                // The checked encoding exception is rethrown unchecked, so callers need no try
                // block.
                throw new RuntimeException("Encoding not supported: " + encoding, uee);
            }
            return sb.toString();
        }
    }

    public static String getTimeZoneId() {
        final TimeZone t = TimeZone.getDefault();
        return t == null ? null : t.getID();
    }

    /**
     * Returns language_country when the default locale's language and country both equal a listed
     * pair, otherwise the language alone, and "" when there is no default locale.
     */
    public static String getLocaleTag() {
        Locale locale = Locale.getDefault();

        if (locale != null) {
            for (Pair<String, String> localePair : localePairs) {
                if (localePair.first.equals(locale.getLanguage()) && localePair.second.equals(locale.getCountry())) {
                    return locale.getLanguage() + "_" + locale.getCountry();
                }
            }
            return locale.getLanguage();
        } else {
            return "";
        }
    }

}
