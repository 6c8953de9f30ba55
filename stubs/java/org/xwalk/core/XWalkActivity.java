// Stand-in for the Crosswalk web runtime's XWalkActivity, which is not served here: the runtime is
// Android's own WebView, always ready, so onXWalkReady runs once the activity's views are set.
package org.xwalk.core;

import android.app.Activity;
import android.os.Bundle;

public abstract class XWalkActivity extends Activity {

    protected abstract void onXWalkReady();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onXWalkReady();
    }
}
