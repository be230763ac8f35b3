/*
 * Tests IntentHelper.openUrl, share and openWithLanguage under Robolectric by reading back the
 * intents they start from an Activity or from a non-Activity context. Apps become resolvable only
 * by registering activities and services in the shadow PackageManager. This lets each test decide
 * whether an intent: URL resolves, which browser serves Custom Tabs, and when the store page is
 * the fallback. Outside an Activity the tests expect FLAG_ACTIVITY_NEW_TASK, matching
 * SdkConfig.needsNewTask.
 */
package com.naver.glink.android.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.customtabs.CustomTabsIntent;

import com.naver.glink.android.sdk.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class IntentHelperTest {
    private Activity activity;
    private ShadowActivity started;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Records startActivity calls made on the activity; each getNextStartedActivity call
        // consumes one recorded intent.
        started = shadowOf(activity);
        packages = shadowOf(activity.getPackageManager());
    }

    /**
     * Registers a component with a VIEW filter that has the DEFAULT and BROWSABLE categories and
     * the given schemes, so implicit intents for those schemes resolve to pkg.
     */
    private void install(String pkg, String... schemes) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) {
            filter.addDataScheme(scheme);
        }
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void intentUrlsStartWhereTheyResolveElseTheStorePage() {
        String url = "intent://scan/#Intent;scheme=zxing;package=com.scanner;end";
        IntentHelper.openUrl(activity, url);
        // Nothing handles the zxing scheme yet, so the store's details page for the package named
        // in the URL is opened instead.
        assertEquals("market://details?id=com.scanner", started.getNextStartedActivity().getDataString());

        install("com.scanner", "zxing");
        IntentHelper.openUrl(activity, url);
        Intent intent = started.getNextStartedActivity();
        // Once com.scanner is installed, the intent: URL becomes a zxing URL limited to that
        // package and marked BROWSABLE.
        assertEquals("zxing://scan/", intent.getDataString());
        assertEquals("com.scanner", intent.getPackage());
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void webUrlsOpenInACustomTabOfABrowserThatServesThem() {
        install("com.plain", "http", "https");
        IntentHelper.openUrl(activity, "https://h/a");
        Intent tab = started.getNextStartedActivity();
        assertEquals("https://h/a", tab.getDataString());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));
        // com.plain has no Custom Tabs service, so the tab intent carries the session extra but
        // names no package.
        assertNull(tab.getPackage());

        install("com.tabs", "http", "https");
        ComponentName service = new ComponentName("com.tabs", "com.tabs.TabService");
        packages.addServiceIfNotPresent(service);
        // A service with the Custom Tabs action makes com.tabs the package the tab is sent to.
        packages.addIntentFilterForService(service, new IntentFilter(CustomTabPackages.ACTION_CUSTOM_TABS_CONNECTION));
        IntentHelper.openUrl(activity, "http://h/b");
        assertEquals("com.tabs", started.getNextStartedActivity().getPackage());

        // Outside an Activity a web URL is a plain view intent.
        IntentHelper.openUrl(new ContextWrapper(activity), "http://h/c");
        assertFalse(started.getNextStartedActivity().hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void otherSchemesOpenByView() {
        install("com.dialer", "tel");
        IntentHelper.openUrl(activity, "tel:123");
        Intent intent = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("tel:123", intent.getDataString());
    }

    @Test
    public void outsideAnActivityTheIntentAndTheStorePageStartInANewTask() {
        // The application context is not an Activity, so both the store fallback and the plain
        // browser view need a new task.
        Application application = activity.getApplication();
        IntentHelper.openUrl(application, "intent://scan/#Intent;scheme=zxing;package=com.scanner;end");
        Intent market = shadowOf(application).getNextStartedActivity();
        assertEquals("market://details?id=com.scanner", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        install("com.plain", "https");
        IntentHelper.openUrl(application, "https://news.example.org/item?id=11");
        Intent view = shadowOf(application).getNextStartedActivity();
        assertEquals("https://news.example.org/item?id=11", view.getDataString());
        assertTrue((view.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shareStartsAChooserWithTheText() {
        IntentHelper.share(activity, "title", "body");
        Intent chooser = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("title", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The text travels on the SEND intent wrapped inside the chooser.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("body", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openWithLanguageAddsTheGameOnlyInGlobalMode() {
        SdkConfig.init(activity, true);
        IntentHelper.openWithLanguage(activity, "http://h/notice", 7);
        Intent intent = started.getNextStartedActivity();
        // In global mode the game number and a langCode query are added to the URL. Started from
        // the Activity itself, the intent needs no new task and the Activity keeps running.
        assertEquals("http://h/notice/7?langCode=en", intent.getDataString());
        assertEquals(0, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertFalse(activity.isFinishing());

        SdkConfig.init(activity, false);
        // With global mode off the URL stays as given. Through a ContextWrapper the view needs a
        // new task, and the wrapped Activity is finished.
        IntentHelper.openWithLanguage(new ContextWrapper(activity), "http://h/notice", 7);
        intent = started.getNextStartedActivity();
        assertEquals("http://h/notice", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(activity.isFinishing());
    }
}
