/*
 * Static facade forwarding every token, consent, initialization, logout and authentication call to
 * one delegate installed by setDelegate. Every method reads the same static field, so setDelegate
 * must run first, or the call throws NullPointerException. ConsentCallback carries the user's
 * answer back to the caller that requested consent.
 */
package com.naver.plugin;

import android.content.Context;

/**
 * Plug 기능을 설정된 delegate 에 위임한다.
 */
public class PlugManager {
    /**
     * Process-wide; setDelegate replaces it without synchronization.
     */
    private static PlugDelegate delegate;

    public static void setDelegate(PlugDelegate plugDelegate) {
        delegate = plugDelegate;
    }

    public static String getAccessToken() {
        return delegate.getAccessToken();
    }

    public static String getRefreshToken() {
        return delegate.getRefreshToken();
    }

    public static void initialize(Context context) {
        delegate.initialize(context);
    }

    public static void requestConsent(Context context, String url, ConsentCallback callback) {
        delegate.requestConsent(context, url, callback);
    }

    public static void setAccessToken(String accessToken) {
        delegate.setAccessToken(accessToken);
    }

    public static void setRefreshToken(String refreshToken) {
        delegate.setRefreshToken(refreshToken);
    }

    public static void logout() {
        delegate.logout();
    }

    /**
     * authenticate 을 시작한다.
     */
    public static void authenticate(Context context, String refreshToken) {
        delegate.authenticate(context, refreshToken);
    }

    public interface PlugDelegate {
        String getAccessToken();
        String getRefreshToken();

        void setAccessToken(String accessToken);
        void setRefreshToken(String refreshToken);

        void initialize(Context context);
        void requestConsent(Context context, String url, ConsentCallback callback);
        void logout();
        void authenticate(Context context, String refreshToken);
    }

    public interface ConsentCallback {
        /**
         * In PlugRequest, true re-dispatches the request and false fails it.
         */
        void onResult(boolean allow);
    }
}
