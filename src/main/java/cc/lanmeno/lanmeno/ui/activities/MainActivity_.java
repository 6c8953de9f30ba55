/*
 * Binds MainActivity to the activity_main layout. onCreate sets the layout, and each
 * setContentView override then calls onViewChanged through the notifier. onViewChanged looks up
 * the pager and the four tab views, routes tab clicks to onTabClick and finally calls
 * setupViewPager. This order sets pager and tabViews before any MainActivity method reads them.
 */
package cc.lanmeno.lanmeno.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; registerNotifier attaches this activity to it as a listener.
     */
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned by replaceNotifier is put back after super.onCreate, so the swap covers only
        // that call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(notifier);
        registerNotifier(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the swap is undone. Each setContentView override then calls
        // notifier.notifyViewChanged.
        setContentView(R.layout.activity_main);
    }

    /**
     * Runs while notifier is the one installed by replaceNotifier, so this activity is registered
     * as a listener of its own notifier.
     */
    private void registerNotifier(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        notifier.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        notifier.notifyViewChanged((HasViews) this);
    }

    /**
     * Tabs not in the layout are skipped, so tabViews keeps only the found ones, in tab0-tab3
     * order. If tab1 were absent, index 1 would hold tab2 and selectTab(1) would highlight it.
     * setupViewPager must come last because it uses both fields.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pager = ((ViewPager) hasViews.internalFindViewById(R.id.pager));
        ArrayList<View> list_tabViews = new ArrayList<View>();
        View view_tab0 = hasViews.internalFindViewById(R.id.tab0);
        View view_tab1 = hasViews.internalFindViewById(R.id.tab1);
        View view_tab2 = hasViews.internalFindViewById(R.id.tab2);
        View view_tab3 = hasViews.internalFindViewById(R.id.tab3);
        if (view_tab0!= null) {
            list_tabViews.add(view_tab0);
            view_tab0 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onTabClick(view);
                }

            });
        }
        if (view_tab1!= null) {
            list_tabViews.add(view_tab1);
            view_tab1 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onTabClick(view);
                }

            });
        }
        if (view_tab2!= null) {
            list_tabViews.add(view_tab2);
            view_tab2 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onTabClick(view);
                }

            });
        }
        if (view_tab3!= null) {
            list_tabViews.add(view_tab3);
            view_tab3 .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MainActivity_.this.onTabClick(view);
                }

            });
        }
        tabViews = list_tabViews;
        setupViewPager();
    }

    /**
     * The unchecked cast fails only where the caller assigns the view to a type it does not have.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
