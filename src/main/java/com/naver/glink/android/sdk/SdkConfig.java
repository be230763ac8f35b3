package com.naver.glink.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * SDK 의 설정. 앱이 SDK 를 쓰기 전에 init 으로 한 번 설정한다.
 */
public class SdkConfig {
    /**
     * This is the application context, not the one passed in, so an Activity given to init is not
     * kept.
     */
    private static Context appContext;
    private static boolean global;

    public static void init(Context context, boolean isGlobal) {
        appContext = context.getApplicationContext();
        global = isGlobal;
    }

    public static boolean isGlobal() {
        return global;
    }

    /**
     * Activity 가 아닌 컨텍스트에서 Activity 를 시작하려면 새 태스크가 필요하다.
     */
    public static boolean needsNewTask(Context context) {
        // A ContextWrapper around an Activity is not an Activity, so it still needs a new task.
        return !(context instanceof Activity);
    }

    /**
     * Finishes the Activity that the context is or wraps; without animation the exit transition
     * is skipped.
     */
    public static void close(Context context, boolean animation) {
        // Unwraps until an Activity turns up; an Application or a bare context ends the loop and
        // nothing is finished.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.finish();
            // Called after finish; passing 0, 0 suppresses the exit animation.
            if (!animation) {
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Before init, appContext is null and this throws NullPointerException.
     */
    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return appContext.getString(resId, formatArgs);
    }
}
