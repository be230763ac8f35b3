/*
 * Picks a browser package to host Custom Tabs. Every app that can view an http URL is checked for
 * a service answering the Custom Tabs action, and the device's default browser wins among those
 * that have one.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Custom Tabs 를 지원하는 브라우저의 패키지를 찾는다.
 */
public class CustomTabPackages {
    /**
     * IntentHelperTest registers a service under this action to make a package count as serving
     * Custom Tabs.
     */
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    /**
     * The default browser when it serves Custom Tabs, else the first browser that does; null where
     * none does.
     */
    public static String findPackage(Context context) {
        final PackageManager pm = context.getPackageManager();
        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        final ResolveInfo defaultInfo = pm.resolveActivity(viewIntent, 0);
        final String defaultPackage = defaultInfo == null || defaultInfo.activityInfo == null
                ? null : defaultInfo.activityInfo.packageName;

        String found = null;
        for (ResolveInfo info : pm.queryIntentActivities(viewIntent, 0)) {
            final String pkg = info.activityInfo.packageName;
            final Intent serviceIntent = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg);
            if (pm.resolveService(serviceIntent, 0) != null) {
                // The default browser returns at once; otherwise the first match in query order is
                // kept, and null remains when no package has the service.
                if (pkg.equals(defaultPackage)) {
                    return pkg;
                }
                if (found == null) {
                    found = pkg;
                }
            }
        }
        return found;
    }
}
