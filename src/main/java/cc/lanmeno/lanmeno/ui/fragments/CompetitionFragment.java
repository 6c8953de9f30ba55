/*
 * Shows the overview comparison page in a Crosswalk web view and supplies it with comparison data
 * from preferences by calling charts_api.setOverviewData. The data goes in once the page signals
 * onReady through the AndroidInterface bridge. It also goes in on each CompareChartDataSuccess
 * event received between onStart and onStop, and on each resume after readiness. Assign xWalkView
 * before initXwalkView; pushes do nothing while the view or the stored string is null.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.lanmeno.lanmeno.api.events.CompareChartDataSuccess;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class CompetitionFragment extends Fragment {

    /**
     * Keeps EventBus registration paired: one register in onStart, one unregister in onStop.
     */
    private boolean isRegistered;
    /**
     * Becomes true on the page's first ready call and stays true, so resumes after that re-send
     * the data.
     */
    private boolean isReady;

    XWalkView xWalkView;

    @Override
    public void onResume() {
        super.onResume();
        if (isReady){
            String data = AppPreferences.getString("compare_charts_data_key");
            if (data != null && xWalkView != null){
                // The preference value is concatenated into the script unchanged, so it has to be
                // a JavaScript literal such as JSON.
                xWalkView.evaluateJavascript("charts_api.setOverviewData(" +  data + ");", null);
            }
        }
    }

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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void initXwalkView(){
        // The bridge must exist before the page loads so its script can call onReady.
        xWalkView.addJavascriptInterface(this, "AndroidInterface");
        xWalkView.load("file:///android_asset/www/charts/overview.html", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChartDataResponse(CompareChartDataSuccess success) {
        String data = AppPreferences.getString("compare_charts_data_key");
        if (data != null && xWalkView != null){
            xWalkView.evaluateJavascript("charts_api.setOverviewData(" +  data + ");", null);
        }
    }


    @JavascriptInterface
    public void onReady(){
        isReady = true;
        String data = AppPreferences.getString("compare_charts_data_key");
        if (data != null && xWalkView != null){
            xWalkView.evaluateJavascript("charts_api.setOverviewData(" +  data + ");", null);
        }
    }
}
