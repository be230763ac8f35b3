/*
 * Signs URLs with HMAC-SHA1. createMac builds the Mac from a password. signUrl uses the current
 * time in milliseconds as the message pad, signs the first 255 characters of the URL plus that
 * pad, and appends the pad and the URL-encoded hex signature as msgpad and md parameters. sign
 * locks the Mac, so one instance can be shared between threads.
 */
package com.naver.signing;

import com.naver.signing.codec.Hex;

import java.net.URLEncoder;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Open API 질의에 서명하기 위한 클래스
 */
public class UrlSigner {

    public static String sign(Mac appMacModifier, String url) {
        byte[] sigByte;
        // Mac 이 thread safe 하지 않기 때문에 lock 으로 처리
        synchronized (appMacModifier) {
            // doFinal also resets the Mac, so the same instance can sign the next message; the URL
            // is encoded in the platform default charset.
            sigByte = appMacModifier.doFinal(url.getBytes());
        }
        return Hex.encode(sigByte);
    }

    public static Mac createMac(String pwd) {
        try {
            // The key is the password's bytes in the platform default charset.
            SecretKeySpec appSigningKey = new SecretKeySpec(pwd.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(appSigningKey);
            return mac;
        } catch (Throwable e) {
            // NoSuchAlgorithmException and InvalidKeyException leave unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * @param url Openapi 요청 URL
     * @param msgpad 메세지 패드
     * @return HMAC 메시지의 앞부분
     */
    public static String buildMessage(String url, String msgpad) {
        // Example: a 300-character URL contributes its first 255 characters; a 40-character URL
        // contributes all of it.
        int idx = Math.min(255, url.length());
        String head = url.substring(0, idx);

        StringBuilder sb = new StringBuilder();
        sb.setLength(0);
        return sb.append(head).append(msgpad).toString();
    }

    public static String signUrl(Mac appMacModifier, String url) {
        Calendar calendar = Calendar.getInstance();
        // The same string is both signed and sent as the msgpad parameter.
        String timeStamp = String.valueOf(calendar.getTimeInMillis());
        return appendSignature(appMacModifier, url, timeStamp);
    }

    private static String appendSignature(Mac appMacModifier, String url, String timeStamp) {
        try {
            String msg = buildMessage(url, timeStamp);
            String sig = sign(appMacModifier, msg);
            String md = URLEncoder.encode(sig, "utf-8");
            StringBuilder sb = new StringBuilder();
            sb.setLength(0);
            sb.append(url);

            // A URL that already has a query gets the parameters after an ampersand; otherwise a
            // question mark starts the query.
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("msgpad=")
                    .append(timeStamp)
                    .append("&md=")
                    .append(md);
            return sb.toString();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // checked 예외를 선언 없이 그대로 다시 던진다.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
