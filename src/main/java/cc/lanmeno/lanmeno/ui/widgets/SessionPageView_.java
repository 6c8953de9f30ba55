/*
 * Inflates the session page layout into SessionPageView and binds its view fields and chip click
 * handlers through AndroidAnnotations' OnViewChangedNotifier. Each constructor registers this
 * object as a listener on its own notifier. onFinishInflate then inflates the layout once and
 * fires the notifier, which calls onViewChanged to look up the views. setGameData depends on the
 * fields that onViewChanged assigns.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;

import java.util.ArrayList;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SessionPageView_ extends SessionPageView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the layout from being inflated a second time if onFinishInflate runs again.
     */
    private boolean viewsInflated = false;
    private final OnViewChangedNotifier notifier = new OnViewChangedNotifier();

    public SessionPageView_(final Context context) {
        super(context);
        init();
    }

    public SessionPageView_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void onFinishInflate() {
        // The framework calls onFinishInflate after inflating this view from XML; until it has
        // run, every field that onViewChanged sets stays null.
        if (!this.viewsInflated) {
            this.viewsInflated = true;
            inflate(getContext(), R.layout.session_page_view_layout, this);
            this.notifier.notifyViewChanged((HasViews) this);
        }
        super.onFinishInflate();
    }

    private void init() {
        // Swaps in this view's notifier so the static registration lands on it, then restores the
        // previous notifier so other views being built keep theirs.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.notifier);
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(final HasViews hasViews) {
        // Any id missing from the inflated layout leaves its field null, and a later use of that
        // field throws.
        this.gameNameText = ((TextView) hasViews.internalFindViewById(R.id.game_name_text));
        this.userScoreText = ((TextView) hasViews.internalFindViewById(R.id.user_score_text));
        this.topScoreText = ((TextView) hasViews.internalFindViewById(R.id.top_score_text));
        this.descriptionText = ((TextView) hasViews.internalFindViewById(R.id.game_description));
        this.topLayout = hasViews.internalFindViewById(R.id.top_layout);
        this.iconView = ((ImageView) hasViews.internalFindViewById(R.id.icon_view));

        {
            final ArrayList<View> performanceViewList = new ArrayList<View>();
            {
                final View perf1 = hasViews.internalFindViewById(R.id.performance_view1);
                final View perf2 = hasViews.internalFindViewById(R.id.performance_view2);
                final View perf3 = hasViews.internalFindViewById(R.id.performance_view3);

                // Only chips found in the layout are listed and wired, so performanceViews has at
                // most three entries, in layout order, and each click passes in the tapped chip.
                if (perf1 != null) {
                    performanceViewList.add(perf1);
                    perf1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            SessionPageView_.this.togglePerformanceText(view);
                        }
                    });
                }
                if (perf2 != null) {
                    performanceViewList.add(perf2);
                    perf2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            SessionPageView_.this.togglePerformanceText(view);
                        }
                    });
                }
                if (perf3 != null) {
                    performanceViewList.add(perf3);
                    perf3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            SessionPageView_.this.togglePerformanceText(view);
                        }
                    });
                }
            }
            this.performanceViews = performanceViewList;
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) findViewById(id);
    }
}
