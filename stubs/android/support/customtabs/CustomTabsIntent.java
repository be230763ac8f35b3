/*
 * Stand-in for com.android.support:customtabs, which no registry here serves: only the members that
 * this library calls. The intent is an ACTION_VIEW intent carrying the Custom Tabs session extra,
 * which asks a browser that serves Custom Tabs to open the page in a tab.
 */
package android.support.customtabs;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsIntent {
    static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";

    public final Intent intent;

    CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public static final class Builder {
        public CustomTabsIntent build() {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            final Bundle extras = new Bundle();
            // No session is bound, so the extra carries a null binder, as a tab without one does.
            extras.putBinder(EXTRA_SESSION, null);
            intent.putExtras(extras);
            return new CustomTabsIntent(intent);
        }
    }
}
