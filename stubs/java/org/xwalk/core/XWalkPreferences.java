// Stand-in for the Crosswalk web runtime's XWalkPreferences, which is not served here: the one key
// the app sets, remote-debugging, is WebView's contents debugging.
package org.xwalk.core;

import android.webkit.WebView;

public class XWalkPreferences {

    public static void setValue(String key, boolean enabled) {
        if ("remote-debugging".equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }
}
