// Stand-in for the Crosswalk web runtime's XWalkNavigationHistory, which is not served here: it
// clears the history of the WebView behind XWalkView.
package org.xwalk.core;

public class XWalkNavigationHistory {
    private final XWalkView view;

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public void clear() {
        view.clearHistory();
    }
}
