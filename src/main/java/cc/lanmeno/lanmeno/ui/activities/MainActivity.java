/*
 * Hosts the signed-in main screen: a five-page ViewPager of fragments, a row of tab views and a
 * toolbar whose title follows the page. The pager and tabViews fields are filled in by
 * MainActivity_, which then calls setupViewPager. Swipes, tab clicks and Back all end in selectTab
 * and setTitleForPage. Each resume asks LanmenoApi for fresh data. One-time tutorials are tracked
 * by "tutorialN" flags in AppPreferences. An UnauthorizedEvent from the EventBus logs out and
 * leads to the login screen.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cc.lanmeno.lanmeno.LanmenoApplication;
import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.LanmenoApi;
import cc.lanmeno.lanmeno.api.events.UnauthorizedEvent;
import cc.lanmeno.lanmeno.auth.AuthTokenStore;
import cc.lanmeno.lanmeno.ui.dialogs.ErrorDialog;
import cc.lanmeno.lanmeno.ui.fragments.ChartsFragmentBinder;
import cc.lanmeno.lanmeno.ui.fragments.CompetitionFragmentBinder;
import cc.lanmeno.lanmeno.ui.fragments.GamesListFragmentBinder;
import cc.lanmeno.lanmeno.ui.fragments.TrainingFragmentBinder;
import cc.lanmeno.lanmeno.ui.fragments.UserFragment;
import cc.lanmeno.lanmeno.util.AppPreferences;
import cc.lanmeno.lanmeno.util.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Assigned from outside this class before setupViewPager runs; none of the methods that use it
     * check for null.
     */
    ViewPager pager;
    /**
     * Tab views in page order; selectTab selects index i only when i equals the page, so list
     * index and page number must line up.
     */
    List<View> tabViews;
    private PagerAdapter pagerAdapter;

    /**
     * Keeps EventBus register and unregister paired across repeated onStart/onStop cycles.
     */
    private boolean registered;

    private Toolbar toolbar;
    private TextView toolbarTitle;

    /**
     * Fires on swipes and on setCurrentItem calls, keeping the tab highlight and the toolbar title
     * in step with the shown page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            setTitleForPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs pager and tabViews already set. The toolbar comes before the adapter, so
     * setTitleForPage reads current item 0. The listener is added after selectTab(0), so that
     * first selection does not pass through it.
     */
    public void setupViewPager() {
        setupToolbar();
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        selectTab(0);
        pager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Both overloads copy the title into toolbarTitle, the only title shown once setupToolbar
     * hides the built-in one; setupToolbar must have found it first.
     */
    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        toolbarTitle.setText(titleId);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        toolbarTitle.setText(title);
    }

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        if (toolbar != null) {
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            setTitleForPage(pager.getCurrentItem());
        }
        try {
            setSupportActionBar(toolbar);
        } catch (Throwable e) {
        }
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Five requests go out on every resume, including a return from a game or a tutorial; this
     * method neither waits for nor reads their results.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LanmenoApi.getInstance().getUserProgressLevel();

        LanmenoApi.getInstance().requestOverview();

        LanmenoApi.getInstance().requestGamePlaysCount();
        LanmenoApi.getInstance().requestBrainProfileChartsData();
        LanmenoApi.getInstance().requestCompareChartsData();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Queued on the pager so that showTutorial measures it after the current resume pass. The
        // flag is written before the tutorial starts, so tutorial 0 shows once per stored
        // preferences, and unlike tab tutorials it does not require an auth token.
        pager.post(new Runnable() {
            @Override
            public void run() {
                if (!AppPreferences.getBoolean("tutorial0", false)) {
                    AppPreferences.putBoolean("tutorial0", true);
                    showTutorial(0);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(!registered) {
            EventBus.getDefault().register(this);
            registered = true;
        }
    }

    @Override
    protected void onStop() {
        if(registered) {
            EventBus.getDefault().unregister(this);
            registered = false;
        }
        super.onStop();
    }

    /**
     * Back steps one page left and leaves only from page 0: from page 3 it takes three presses to
     * reach page 0 and a fourth to exit.
     */
    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            super.onBackPressed();
        }
        else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position it holds no fragment for yet, so each
     * case builds a new one; the default branch is reached only outside getCount.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = new TrainingFragmentBinder();
                    break;
                case 1:
                    fragment = new ChartsFragmentBinder();
                    break;
                case 2:
                    fragment = new CompetitionFragmentBinder();
                    break;
                case 3:
                    fragment = new GamesListFragmentBinder();
                    break;
                case 4:
                    fragment = new UserFragment();
                    break;
                default:
                    fragment = new TrainingFragmentBinder();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 5;
        }
    }

    /**
     * Page 4 has no case and shows the training title, like any other unmatched position.
     */
    private void setTitleForPage(int position) {
        switch (position) {
            case 0:
                setTitle(R.string.users_header_links_start_training);
                break;
            case 1:
                setTitle(R.string.users_profile_show_desc);
                break;
            case 2:
                setTitle(R.string.users_compare_show_desc);
                break;
            case 3:
                setTitle(R.string.users_header_links_play_games);
                break;
            default:
                setTitle(R.string.users_header_links_start_training);
        }
    }

    /**
     * The page's data is requested, the tab highlighted and the pager moved; a real page change
     * also fires onPageSelected, which repeats selectTab and sets the title. Each page's tutorial
     * shows once, and only while an auth token is stored: a first click on tab2 sets "tutorial2"
     * and opens tutorial 2.
     */
    public void onTabClick(View view) {
        int id = view.getId();
        final int position = tabIdToPosition(id);
        loadTabData(position);
        selectTab(position);
        pager.setCurrentItem(position);

        if (AuthTokenStore.getInstance().getAuthToken() != null &&
                !AppPreferences.getBoolean("tutorial" + position, false)) {
            AppPreferences.putBoolean("tutorial" + position, true);
            showTutorial(position);
        }
    }

    /**
     * x,y is the pager's top-left corner on screen, while w and h hold its right and bottom edges,
     * not its size. With the pager at (0, 200) and 1080x1500 px, w is 1080 and h is 1700, so page
     * 1 highlights (540, 850). Page 3 uses fixed dp offsets from the screen origin. A position
     * with no case, such as 4, keeps the initial ids and the point (0, 0).
     */
    private void showTutorial(int position) {
        int titleId = R.string.games_performance_names_personal_training;
        int textId = R.string.games_index_performances_description_personal_training;
        int[] location = new int[2];
        pager.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int w = x + pager.getWidth();
        int h = y + pager.getHeight();
        float posx = 0, posy = 0;
        switch (position) {
            case 0:
                titleId = R.string.games_performance_names_personal_training;
                textId = R.string.app_tutorial_personalized_training;
                posx = w - DensityUtils.dpToPx(60, this);
                posy = y + DensityUtils.dpToPx(170, this);
                break;
            case 1:
                titleId = R.string.users_profile_show_desc;
                textId = R.string.app_tutorial_brain_profile;
                posx = w / 2;
                posy = h / 2;
                break;
            case 2:
                titleId = R.string.users_compare_show_desc;
                textId = R.string.app_tutorial_compare;
                posx = x + DensityUtils.dpToPx(20, this);
                posy = y + DensityUtils.dpToPx(20, this);
                break;
            case 3:
                titleId = R.string.users_header_links_play_games;
                textId = R.string.app_tutorial_games;
                posx = DensityUtils.dpToPx(90, this);
                posy = DensityUtils.dpToPx(150, this);
                break;
        }

        startTutorial(posx, posy, titleId, textId);
    }

    /**
     * The extra keys match what TutorialActivity reads, and the positions go in as floats to suit
     * its getFloatExtra calls.
     */
    private void startTutorial(float positionX, float positionY, int titleId, int textId) {

        Intent intent = new Intent(this, TutorialActivity_.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("position_x", positionX);
        intent.putExtra("position_y", positionY);
        intent.putExtra("title_id", titleId);
        intent.putExtra("text_id", textId);
        startActivity(intent);

    }

    /**
     * Only pages 1 and 2 refetch on a tab click; the others rely on the requests made in onResume.
     */
    private void loadTabData(int position) {
        switch (position) {
            case 1:
                LanmenoApi.getInstance().requestBrainProfileChartsData();
                break;
            case 2:
                LanmenoApi.getInstance().requestCompareChartsData();
                break;
            default:
                break;
        }
    }

    /**
     * Page 4 can only be reached by swiping, since tabIdToPosition returns at most 3; there it
     * leaves every tab unselected.
     */
    private void selectTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setSelected(i == position);
        }
    }

    /**
     * Any id other than tab0-tab3 maps to page 0.
     */
    private int tabIdToPosition(int id) {
        int position = 0;
        switch (id) {
            case R.id.tab0:
                position = 0;
                break;
            case R.id.tab1:
                position = 1;
                break;
            case R.id.tab2:
                position = 2;
                break;
            case R.id.tab3:
                position = 3;
                break;
        }
        return position;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The tutorial item ignores the tutorialN flags and the auth check, then still falls through
     * to super, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;

        if (item.getItemId() == R.id.action_logout) {

            logout();

            handled = true;

        }

        else {

            if (item.getItemId() == R.id.action_tutorial) {

                showTutorial(pager.getCurrentItem());

            }

            handled = super.onOptionsItemSelected(item);

        }

        return handled;

    }

    /**
     * The token is cleared first; then the app leaves for the device home screen rather than the
     * login screen.
     */
    private void logout() {

        AuthTokenStore.getInstance().logout();
        goToHome();
    }

    public void goToHome() {

        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
        finish();

    }


    /**
     * The token is cleared before the dialog. The application-wide flag stops a second dialog from
     * showing while one is up, and only the dismiss listener below clears it. If show throws, the
     * failure is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUnAuthorized(UnauthorizedEvent event) {

        AuthTokenStore.getInstance().logout();
        ErrorDialog errorDialog =  new ErrorDialog(MainActivity.this, "Authorization token expired");

        try {
            if (!LanmenoApplication.getInstance().isErrorDialogDisplayed()) {
                errorDialog.show();
                LanmenoApplication.getInstance().setErrorDialogDisplayed(true);
            }
        }
        catch (Exception e) {
           Log.d(TAG, "Dialog leaked");
        }

        // Dismissal opens LoginActivity_, finishes this screen and clears the flag so that a later
        // expiry can show a dialog again.
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent intent = new Intent(MainActivity.this, LoginActivity_.class);
                startActivity(intent);
                finish();
                LanmenoApplication.getInstance().setErrorDialogDisplayed(false);
            }
        });
    }
}
