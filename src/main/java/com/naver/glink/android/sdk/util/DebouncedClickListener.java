package com.naver.glink.android.sdk.util;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

/**
 * <p>There are one case where you have many View to be decorated with one OnClickListener
 * but throttle the click event to take care of.</p>
 *
 * <p>In such case, use this convenient class!</p>
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    private static final String TAG = DebouncedClickListener.class.getSimpleName();

    private long intervalMs = 1000 /* default */;
    private long lastClickTime;

    public DebouncedClickListener() {
    }

    public DebouncedClickListener(int intervalMs) {
        this.intervalMs = intervalMs;
    }

    /**
     * Please don't override this method unless you know what you are doing.
     * <p>Implement {@link #onThrottledClick(View)} method to handle the OnClick event instead.</p>
     *
     * @param target target view
     */
    @Override
    public void onClick(final View target) {
        final long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
        if (elapsed < intervalMs) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        try {
            onThrottledClick(target);
        } catch (Exception e) {
            Log.d(TAG, "", e);
        }
    }

    /**
     * In implementation of this method, you can do anything as follows:
     * <ul>
     * <li>toast</li>
     * <li>dialog</li>
     * <li>intent</li>
     * </ul>
     * as same as android.view.View.OnClickListener
     *
     * @param target target view
     */
    public abstract void onThrottledClick(final View target);
}
