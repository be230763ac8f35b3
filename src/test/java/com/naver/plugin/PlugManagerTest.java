/*
 * Checks that each static call on PlugManager is handed to the delegate given to setDelegate, in
 * the order made. The delegate is a dynamic proxy built by recorder. It logs every method name
 * with its arguments, and String-returning methods answer with their own name, so the test can
 * compare both the forwarded arguments and the returned values against fixed strings.
 */
package com.naver.plugin;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class PlugManagerTest {
    /**
     * A host delegate that logs each call; its getters answer with their own names.
     */
    public static PlugManager.PlugDelegate recorder(final List<String> log) {
        return (PlugManager.PlugDelegate) Proxy.newProxyInstance(PlugManager.class.getClassLoader(),
                new Class<?>[]{PlugManager.PlugDelegate.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // A call with no arguments has args null and logs only the name, as
                        // "logout"; with arguments, the list's text is appended, as
                        // "setAccessToken[a]".
                        log.add(method.getName() + (args == null ? "" : Arrays.asList(args)));
                        // Void methods get null; a method with a primitive return type would make
                        // the proxy throw on that null, so this proxy suits a delegate with none.
                        return method.getReturnType() == String.class ? method.getName() : null;
                    }
                });
    }

    @Test
    public void everyCallGoesToTheDelegate() {
        List<String> log = new ArrayList<String>();
        // PlugManager is used only through static methods, so the delegate must be set before any
        // of the calls below.
        PlugManager.setDelegate(recorder(log));
        PlugManager.ConsentCallback callback = new PlugManager.ConsentCallback() {
            public void onResult(boolean allow) {
            }
        };
        assertEquals("getAccessToken", PlugManager.getAccessToken());
        assertEquals("getRefreshToken", PlugManager.getRefreshToken());
        PlugManager.setAccessToken("a");
        PlugManager.setRefreshToken("r");
        PlugManager.initialize(null);
        // The callback is never run; it only has to show up in the log as the same object, matched
        // through its toString.
        PlugManager.requestConsent(null, "u", callback);
        PlugManager.logout();
        PlugManager.authenticate(null, "t");
        // The list must match exactly, so order, argument text and the null passed for each
        // context are all checked.
        assertEquals(Arrays.asList("getAccessToken", "getRefreshToken", "setAccessToken[a]", "setRefreshToken[r]",
                "initialize[null]", "requestConsent[null, u, " + callback + "]", "logout", "authenticate[null, t]"), log);
    }
}
