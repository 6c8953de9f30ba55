/*
 * Feeds a ViewPager with one inflated page per WorkoutGame. Each page's SessionPageView gets its
 * game's data when the page is instantiated. The root layout serves as both the page view and the
 * key object, which is why isViewFromObject compares by identity and destroyItem removes that same
 * view.
 */
package cc.lanmeno.lanmeno.ui.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.api.responses.WorkoutGame;
import cc.lanmeno.lanmeno.ui.widgets.SessionPageView;

import java.util.List;

public class SessionPagerAdapter extends PagerAdapter {

    private final Context context;
    List<WorkoutGame> games;

    public SessionPagerAdapter(Context context, List<WorkoutGame> games) {
        this.context = context;
        this.games = games;
    }

    @Override
    public float getPageWidth(int position) {
        // Each page takes 70% of the pager width, so part of the neighbouring page stays visible.
        return 0.7f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without attaching to the container, then added explicitly so the pager owns the
        // view.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.session_page_item, container, false);
        container.addView(layout);
        SessionPageView sessionPageView = (SessionPageView) layout.findViewById(R.id.session_page_view);
        WorkoutGame game = games.get(position);
        sessionPageView.setGameData(game);
        return layout;
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
