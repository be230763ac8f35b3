/*
 * Shows a PopupMenu themed with SdkTheme and uses reflection to make its items display icons.
 * showPopupMenu inflates the menu, calls forceShowIcons before show so the flag applies to the
 * first display, attaches the listener, and returns the menu to the caller.
 */
package com.naver.glink.android.sdk.util;

import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.naver.glink.android.sdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PopupMenuHelper {
    private static final String TAG = "PopupMenuHelper";

    public static PopupMenu showPopupMenu(final View anchor, int menuResId, PopupMenu.OnMenuItemClickListener listener) {
        final ContextThemeWrapper wrapper = new ContextThemeWrapper(anchor.getContext(), R.style.SdkTheme);
        final PopupMenu popupMenu = new PopupMenu(wrapper, anchor);
        popupMenu.inflate(menuResId);
        forceShowIcons(popupMenu);
        popupMenu.setOnMenuItemClickListener(listener);
        popupMenu.show();
        return popupMenu;
    }

    /**
     * 팝업메뉴가 보여지기전에 내부 mPopup 의 setForceShowIcon(true)을 호출하여 아이콘이 출력되도록 한다.
     */
    private static void forceShowIcons(PopupMenu popupMenu) {
        try {
            // The private mPopup field is looked up by name and setForceShowIcon(true) is invoked
            // on its value. If any reflective step fails, the error is caught and logged, and the
            // menu still shows, but without icons.
            Field[] fields = popupMenu.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popupMenu);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Throwable e) {
            Log.d(TAG, "exception raised during setForceShowIcon", e);
        }
    }

}
