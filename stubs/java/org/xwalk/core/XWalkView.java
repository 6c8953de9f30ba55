// Stand-in for the Crosswalk web runtime's XWalkView, which is not served here: an
// android.webkit.WebView (evaluateJavascript and addJavascriptInterface are WebView's own).
package org.xwalk.core;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWalkView extends WebView {

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /** Loads the url; the content argument (inline page text) is not used by this app. */
    public void load(String url, String content) {
        loadUrl(url);
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return new XWalkNavigationHistory(this);
    }
}
