package com.naver.glink.android.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import com.naver.glink.android.sdk.SdkConfig;
import com.naver.net.request.HttpUtils;

import java.util.List;

public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * 전달된 URL로 인텐트를 실행한다. 설치되지 않은 앱의 경우 구글플레이 상세 페이지로 이동한다.
     */
    public static void openUrl(final Context context, final String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("intent://")) {
                try {
                    // intent:// 부터 #Intent: 이전까지의 URL이 실제 실행되는 요청 URL이 됨.
                    final Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    // Forcing CATEGORY_BROWSABLE and clearing the component and selector means the
                    // parsed URI can only reach activities that accept browsable implicit intents,
                    // not a specific class it names.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startSafely(context, intent);
                } catch (final Exception e) {
                    Log.d(TAG, e.toString());
                }
            } else if (isWebUrl(context, url)) {
                // The cast holds because isWebUrl is true only when context is an Activity.
                openInCustomTab((Activity) context, url);
            } else {
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(UriUtils.parse(url));
                startSafely(context, intent);
            }
        }
    }

    /**
     * MATCH_DEFAULT_ONLY limits the query to activities that startActivity would accept for an
     * implicit intent. A null or empty result means nothing can handle the intent.
     */
    public static boolean canResolve(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return false;
        }

        final PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return infos != null && infos.size() > 0;
    }

    private static void startSafely(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        if (SdkConfig.needsNewTask(context)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When nothing resolves and the intent names no package, nothing is started and nothing is
        // logged.
        if (canResolve(context, intent)) {
            context.startActivity(intent);
        } else if (intent.getPackage() != null) {
            try {
                final String pkg = intent.getPackage();
                // The market fallback opens the store detail page for the package named in the
                // unresolvable intent, and an ActivityNotFoundException is only logged.
                final Intent marketIntent = new Intent(Intent.ACTION_VIEW, UriUtils.parse("market://details?id=" + pkg));
                if (SdkConfig.needsNewTask(context)) {
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(marketIntent);
            } catch (final ActivityNotFoundException e) {
                Log.d(TAG, e.toString());
            }
        }
    }

    /**
     * 본문을 공유할 수 있는 인텐트를 실행한다.
     *
     * @param context
     * @param title   인텐트의 타이틀로 표기할 문자
     * @param body    인텐트에 담겨 전달될 문자
     */
    public static void share(final Context context, final String title, final String body) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The title labels the chooser dialog only, since it is not put in the intent as
        // EXTRA_SUBJECT.
        context.startActivity(Intent.createChooser(intent, title));
    }

    private static boolean isWebUrl(final Context context, final String url) {
        return context instanceof Activity && (url.startsWith("http://") || url.startsWith("https://"));
    }

    private static void openInCustomTab(final Activity context, final String url) {
        final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        final CustomTabsIntent customTabsIntent = builder.build();
        // When no Custom Tabs package is found, the intent keeps no package and Android picks any
        // handler for the URL.
        final String customTabsPackageName = CustomTabPackages.findPackage(context);
        if (!TextUtils.isEmpty(customTabsPackageName)) {
            customTabsIntent.intent.setPackage(customTabsPackageName);
        }
        launchCustomTab(context, customTabsIntent, Uri.parse(url));
    }

    /**
     * The tab is launched from the Activity context with no new-task flag.
     */
    private static void launchCustomTab(final Context context, final CustomTabsIntent tabsIntent, final Uri uri) {
        //Open the given uri in the Custom Tabs Activity
        if (tabsIntent != null) {
            tabsIntent.intent.setData(uri);
            context.startActivity(tabsIntent.intent);
        }
    }

    public static void openWithLanguage(Context context, String baseUrl, int gameId) {
        final StringBuilder url = new StringBuilder(baseUrl);
        // Adds the game id and language only for global builds with a real id. For example,
        // baseUrl B, gameId 7 and locale tag "ko" give B + "/7?langCode=ko".
        if (gameId != -1 && SdkConfig.isGlobal()) {
            url.append("/").append(gameId).append("?langCode=").append(HttpUtils.getLocaleTag());
        }
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url.toString()));
        if (SdkConfig.needsNewTask(context)) {
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(browserIntent);
        // In new-task mode, once the browser has been launched, the SDK UI is closed.
        if (SdkConfig.needsNewTask(context))
            SdkConfig.close(context, true);
    }
}
