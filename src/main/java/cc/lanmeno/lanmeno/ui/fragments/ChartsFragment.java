/*
 * Hosts a Crosswalk web view that renders the profile charts page and feeds it the charts data
 * stored in preferences through charts_api.setProfileData. Data is pushed when the page calls
 * onReady over the AndroidInterface bridge. It is also pushed when a BrainProfileChartsDataSuccess
 * event arrives while the fragment is started, and on every resume once the page has reported
 * ready. xWalkView must be assigned before initXwalkView is called, and each push is skipped while
 * the view or the stored data is null.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.lanmeno.lanmeno.api.events.BrainProfileChartsDataSuccess;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class ChartsFragment extends Fragment{

    /**
     * Prevents registering twice with, or unregistering twice from, the default EventBus across
     * onStart and onStop.
     */
    private boolean isRegistered;
    /**
     * Set by the page's ready callback and never cleared, so each later resume re-pushes data into
     * the page.
     */
    private boolean isReady;

    XWalkView xWalkView;

    @Override
    public void onStart() {
        super.onStart();
        if (!isRegistered){
            EventBus.getDefault().register(this);
            isRegistered = true;
        }
    }

    @Override
    public void onStop() {
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReady){
            String data = AppPreferences.getString("brain_profile_charts_data");
            if (data != null && xWalkView != null){
                // The stored string is pasted into the script as is, so it must be a valid
                // JavaScript expression such as a JSON object.
                xWalkView.evaluateJavascript("charts_api.setProfileData(" +  data + ");", null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void initXwalkView(){
        // The bridge is added before load so the page can call onReady as soon as its script runs.
        xWalkView.addJavascriptInterface(this, "AndroidInterface");
        xWalkView.load("file:///android_asset/www/charts/profile.html", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChartDataResponse(BrainProfileChartsDataSuccess success) {
        String data = AppPreferences.getString("brain_profile_charts_data");
        if (data != null && xWalkView != null){
            xWalkView.evaluateJavascript("charts_api.setProfileData(" +  data + ");", null);
        }
    }

    @JavascriptInterface
    public void onReady(){
        isReady = true;
        String data = AppPreferences.getString("brain_profile_charts_data");
        if (data != null && xWalkView != null){
            xWalkView.evaluateJavascript("charts_api.setProfileData(" +  data + ");", null);
        }
    }

}
