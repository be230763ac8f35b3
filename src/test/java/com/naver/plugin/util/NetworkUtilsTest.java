/*
 * Checks that NetworkUtils reads the ConnectivityManager's active network, with isConnected
 * following its connected state and isWifi following its type, each on its own.
 */
package com.naver.plugin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    @Test
    public void connectedAndWifiFollowTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Robolectric's default active network, the test expects connected and not Wi-Fi.
        assertTrue(NetworkUtils.isConnected(context));
        assertFalse(NetworkUtils.isWifi(context));

        // A Wi-Fi network that is still connecting makes isWifi true but isConnected false, since
        // isWifi looks only at the type.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(NetworkUtils.isWifi(context));
        assertFalse(NetworkUtils.isConnected(context));

        // With no active network, both checks give false.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isConnected(context) || NetworkUtils.isWifi(context));
        // A null context gives false rather than an exception.
        assertFalse(NetworkUtils.isConnected(null));
    }
}
