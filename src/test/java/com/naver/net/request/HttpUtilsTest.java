/*
 * Tests HttpUtils' query encoding and the locale, time zone and user-agent values it reads from
 * the JVM defaults and the PlugManager delegate.
 */
package com.naver.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.naver.plugin.PlugManager;
import com.naver.plugin.PlugManagerTest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

public class HttpUtilsTest {
    @Test
    public void encodeQuerySkipsNullsAndEncodes() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("a b", "c&d");
        params.put(null, "x");
        params.put("k", null);
        params.put("z", "1");
        // Entries with a null key or a null value are dropped; a space becomes + and & becomes
        // %26, in insertion order.
        assertEquals("a+b=c%26d&z=1", HttpUtils.encodeQuery(params));
        assertNull(HttpUtils.encodeQuery(null));
    }

    @Test
    public void localeTimeZoneAndUserAgentComeFromTheDeviceAndHost() {
        Locale locale = Locale.getDefault();
        TimeZone zone = TimeZone.getDefault();
        // Defaults are restored in finally so later tests see the original locale and zone.
        try {
            Locale.setDefault(Locale.KOREA);
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Seoul"));
            assertEquals("ko", HttpUtils.getLocaleTag());
            assertEquals("Asia/Seoul", HttpUtils.getTimeZoneId());
        } finally {
            Locale.setDefault(locale);
            TimeZone.setDefault(zone);
        }
        PlugManager.setDelegate(PlugManagerTest.recorder(new ArrayList<String>()));
        // The user agent depends on the delegate installed just before this call.
        assertEquals("getAccessToken", HttpUtils.getUserAgent());
    }
}
