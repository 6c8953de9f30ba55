/*
 * Shows the end-of-training screen and, for personal sessions, the improvement value reported by
 * the server. Each start registers with EventBus, asks the API for overview and chart data, and
 * reads the personal flag from the launching intent. When the flag is set, it also requests the
 * improvement status. That answer arrives on the main thread and is stored, then updatePoints
 * shows or hides the three improvement views. An unauthorized event logs the user out and closes
 * the screen.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.api.responses.ImprovementStatusResponse;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FinishTrainingActivity extends Activity {

    private static final String TAG = FinishTrainingActivity.class.getSimpleName();

    TextView pointsView;
    View improvementLabel;
    View improvementLabel2;
    /**
     * Read from the intent on every start; it stays false when the intent carries no such extra.
     */
    boolean isPersonal;
    private boolean registered;
    /**
     * Last improvement value from the server; it is 0 until the first response arrives.
     */
    private int points;
    private boolean showPercent;

    @Override
    protected void onStart() {
        super.onStart();
        // The flag prevents a second registration across repeated onStart calls, because EventBus
        // rejects registering the same subscriber twice. Registered before the requests, so a fast
        // answer is not lost.
        if (!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
        LanmenoApi.getInstance().requestOverview();
        LanmenoApi.getInstance().requestBrainProfileChartsData();
        LanmenoApi.getInstance().requestCompareChartsData();
        Intent intent = getIntent();
        if (intent != null) {
            isPersonal = intent.getBooleanExtra("cc.lanmeno.lanmeno.is_personal", false);
        }
        if (isPersonal) {
            LanmenoApi.getInstance().requestImprovementStatus();
        }
    }

    @Override
    protected void onStop() {
        if (registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onStop();
    }

    /**
     * Delivered on the main thread, and only while the screen is started, because onStop
     * unregisters the subscriber.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onImprovementSuccess(ImprovementStatusResponse resp) {
        points = resp.value;
        showPercent = resp.percent;
        updatePoints();
    }

    /**
     * Runs once after the views are bound and again after each improvement response. With points
     * 12 and showPercent true the text is "12%"; with showPercent false it is "12".
     */
    public void updatePoints() {
        if (isPersonal) {
            setImprovementVisibility(View.VISIBLE);
            String text = String.valueOf(points);
            if (showPercent) {
                text += "%";
            }
            pointsView.setText(text);
        } else {
            setImprovementVisibility(View.GONE);
        }
    }

    private void setImprovementVisibility(int visibility) {
        improvementLabel.setVisibility(visibility);
        improvementLabel2.setVisibility(visibility);
        pointsView.setVisibility(visibility);
    }

    public void onFloatingButtonClick(View v) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressWarnings("unused")
    public void onUnAuthorized(UnauthorizedEvent event) {
        AuthTokenStore.getInstance().logout();
        finish();
    }

}
