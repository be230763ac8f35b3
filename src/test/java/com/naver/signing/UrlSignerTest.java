/*
 * Tests UrlSigner's URL signing. sign gives an HMAC digest as lowercase hex, buildMessage joins
 * the URL, cut to a maximum length, with the msgpad value, and signUrl appends msgpad and md query
 * parameters, where md is the signature of that message.
 */
package com.naver.signing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;

import org.junit.Test;

public class UrlSignerTest {
    @Test
    public void signsWithHmacSha1AsLowercaseHex() {
        // RFC 2202, HMAC-SHA1 test case 2.
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79",
                UrlSigner.sign(UrlSigner.createMac("Jefe"), "what do ya want for nothing?"));
    }

    @Test
    public void signUrlAppendsMsgpadAndMdToTheQuery() {
        Mac mac = UrlSigner.createMac("key");
        for (String url : new String[]{"http://h/p", "http://h/p?a=1"}) {
            // The pattern captures the separator, the msgpad digits, and an md of 40 hex digits,
            // the length of an SHA-1 digest in hex.
            Matcher m = Pattern.compile(Pattern.quote(url) + "([?&])msgpad=(\\d+)&md=([0-9a-f]{40})")
                    .matcher(UrlSigner.signUrl(mac, url));
            assertTrue(m.matches());
            // '?' starts a query on a bare URL, while '&' extends one that already exists.
            assertEquals(url.contains("?") ? "&" : "?", m.group(1));
            // md is recomputed from the URL and the msgpad that came back, so the check holds
            // whatever msgpad value signUrl picks.
            assertEquals(UrlSigner.sign(mac, UrlSigner.buildMessage(url, m.group(2))), m.group(3));
        }
    }

    @Test
    public void buildMessageKeepsTheFirst255Characters() {
        StringBuilder url = new StringBuilder();
        while (url.length() < 300) {
            url.append("0123456789");
        }
        // A 300-character URL is cut to 255 characters before msgpad is appended, while a short
        // URL is kept whole.
        assertEquals(url.substring(0, 255) + "pad", UrlSigner.buildMessage(url.toString(), "pad"));
        assertEquals("http://h/p123", UrlSigner.buildMessage("http://h/p", "123"));
    }
}
