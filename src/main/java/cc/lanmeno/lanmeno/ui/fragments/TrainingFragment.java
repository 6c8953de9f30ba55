/*
 * Shows the training screen: a session list with a personal-training header, plus the user's BCI
 * score, improvement percentage and progress level. Every displayed value is read from
 * AppPreferences by refreshViews. That method runs after the list is set up, on each start, and
 * whenever one of four API response events arrives while the fragment is started. The handlers
 * ignore the event contents, so the screen shows only what preferences hold at that moment.
 * Tapping the header checks connectivity, sends three API requests, then starts the personal
 * session or, once it has been played, shows a toast. The view fields are assigned from outside
 * before setupTrainingList runs.
 */
package cc.lanmeno.lanmeno.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.responses.GamePlaysCountResponse;
import cc.lanmeno.lanmeno.api.responses.ImprovementStatusResponse;
import cc.lanmeno.lanmeno.api.responses.OverviewResponse;
import cc.lanmeno.lanmeno.api.responses.UserProgressLevelResponse;
import cc.lanmeno.lanmeno.games.Performance;
import cc.lanmeno.lanmeno.games.Performances;
import cc.lanmeno.lanmeno.ui.activities.SessionActivity_;
import cc.lanmeno.lanmeno.ui.adapters.TrainingListAdapter;
import cc.lanmeno.lanmeno.ui.dialogs.NotificationDialog;
import cc.lanmeno.lanmeno.ui.widgets.ProgressView;
import cc.lanmeno.lanmeno.util.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TrainingFragment extends Fragment {

    ListView trainingList;

    ProgressView progressBar;

    TextView bciText;

    TextView finishPointsText;

    private TrainingListAdapter adapter;
    private boolean isRegistered;
    private ImageView personalIcon;
    private ImageView personalIconFrame;

    /**
     * Shared by the header. With no connection only a dialog appears and no request is sent.
     */
    View.OnClickListener personalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isNetworkAvailable()){
                NotificationDialog dialog = new NotificationDialog(getContext(), getString(R.string.devise_failure_no_internet));
                dialog.show();
            }
            else{
                // The requests go out before the played check, so every online tap refreshes the
                // data, even when the session is not started.
                LanmenoApi.getInstance().requestGamePlaysCount();
                LanmenoApi.getInstance().getUserProgressLevel();
                LanmenoApi.getInstance().requestOverview();
                // A missing flag counts as not played, so the personal session starts.
                boolean isPlayed = AppPreferences.getBoolean("is_personal_played", false);
                if (isPlayed){
                    Toast.makeText(getContext(), getString(R.string.users_overview_show_splash_training_complete), Toast.LENGTH_SHORT).show();
                }
                else{
                    Intent intent = new Intent(getContext(), SessionActivity_.class);
                    // The value "personal" selects the personal session; list rows pass their
                    // performance name under the same key.
                    intent.putExtra("session_name", "personal");
                    startActivity(intent);
                }
            }

        }
    };

    @Override
    public void onStart() {
        super.onStart();
        if (!isRegistered){
            EventBus.getDefault().register(this);
            isRegistered = true;
        }
        // An answer stored after the view's first refresh but before this registration posted its
        // event to no one, so the stored values are shown again now.
        refreshViews();
    }

    @Override
    public void onStop() {
        if (isRegistered) {
            EventBus.getDefault().unregister(this);
            isRegistered = false;
        }
        super.onStop();
    }

    public void setupTrainingList(){

        // The header takes list position 0, which shifts every item's position by one in the click
        // handler below.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.training_list_header, null);
        trainingList.addHeaderView(header);

        // Rows appear in the order this call returns, and adapter positions follow that order.
        List<Performance> performanceList = Performances.getOrderedPerformances();

        adapter = new TrainingListAdapter(getContext(), R.layout.training_list_item, performanceList);
        trainingList.setAdapter(adapter);

        trainingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //subtract clicked position by 1 as listview adds a header.
                Performance performance = (Performance) adapter.getItem(position - 1);
                Intent intent = new Intent(getContext(), SessionActivity_.class);
                intent.putExtra("session_name", performance.getName());
                startActivity(intent);
            }
        });

        // The icons live in the header, not the fragment layout, so they are found on the header
        // view. refreshViews needs them assigned.
        personalIcon = (ImageView) header.findViewById(R.id.personal_icon);
        personalIconFrame = (ImageView) header.findViewById(R.id.personal_icon_frame);
        header.setOnClickListener(personalClickListener);

        // First fill of the displayed values, once every view field is set.
        refreshViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGamePlaysCount(GamePlaysCountResponse response){
        refreshViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProgress(UserProgressLevelResponse response){
        refreshViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImprovementSuccess(ImprovementStatusResponse resp){
        refreshViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOverviewSuccess(OverviewResponse resp){
        refreshViews();
    }

    /**
     * Each update reads one preference and writes one view, so their order does not matter. The
     * first call must follow setupTrainingList, because the personal icons are assigned only
     * there.
     */
    public void refreshViews(){
        updatePersonalIcon();
        updateBci();
        updateImprovement();
        updateProgress();
    }

    private void updateBci() {
        // A missing value shows as 0.
        int bci = AppPreferences.getIntOrZero("overview_bci");
        bciText.setText(String.valueOf(bci));
    }

    private void updatePersonalIcon() {
        boolean isPersonalPlayed = AppPreferences.getBoolean("is_personal_played", false);
        // Played shows a tick in a plain ring; not played shows the head icon in a glowing ring.
        if (isPersonalPlayed){
            personalIcon.setImageResource(R.drawable.tick);
            personalIconFrame.setImageResource(R.drawable.okrag);
        }
        else{
            personalIcon.setImageResource(R.drawable.glowa);
            personalIconFrame.setImageResource(R.drawable.okrag_blask);
        }
    }

    private void updateProgress() {
        progressBar.setProgress(AppPreferences.getIntOrZero("user_progress_level"));
    }

    private void updateImprovement(){
        // A stored -5 shows "-5%" with a down arrow, 0 shows "0%" with an up arrow, and 12 shows
        // "12%" with an up arrow.
        int improvementValue = AppPreferences.getIntOrZero("overview_percentage_progress");
        String text = String.valueOf(improvementValue) + "%";
        if (improvementValue >= 0){
            finishPointsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_up, 0, 0, 0);
        }
        else{
            finishPointsText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.arrow_down, 0, 0, 0);
        }
        finishPointsText.setText(text);
    }

    public boolean isNetworkAvailable(){
        // getNetworkInfo returns null on devices without that network type, and the checks below
        // treat that as not connected.
        ConnectivityManager connMgr = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Only Wi-Fi and mobile connections count as available.
        return ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()));
    }


}
