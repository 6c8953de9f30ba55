/*
 * Fills one workout-game page with its name, scores, description, icon, gradient header and
 * performance chips. The view fields are not set here and must be assigned (SessionPageView_ does
 * this after inflation) before setGameData runs. Colors, icon and description are looked up in
 * GameRegistry by game name, and each performance is looked up in Performances by its name string.
 * Tapping a chip goes to togglePerformanceText, which hides every chip label and then shows the
 * tapped one with a growing-width animation, unless it was already showing.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.lanmeno.lanmeno.R;
import cc.lanmeno.lanmeno.games.GameInfo;
import cc.lanmeno.lanmeno.games.GameRegistry;
import cc.lanmeno.lanmeno.games.Performance;
import cc.lanmeno.lanmeno.games.Performances;
import cc.lanmeno.lanmeno.api.responses.WorkoutGame;

import java.util.List;

public class SessionPageView extends RelativeLayout {
    TextView gameNameText;
    TextView userScoreText;
    TextView topScoreText;
    TextView descriptionText;
    View topLayout;
    ImageView iconView;
    List<View> performanceViews;
    private WorkoutGame game;

    public SessionPageView(Context context) {
        super(context);
    }

    public SessionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Upper-cases only the first character, so "memory" becomes "Memory"; an empty name is shown
     * as is.
     */
    private void showGameName() {
        String s = game.name;
        if (s.length() > 0) {
            s = s.substring(0, 1).toUpperCase() + s.substring(1);
        }
        gameNameText.setText(s);
    }

    private SessionPageView showMaxScore() {
        topScoreText.setText(String.valueOf(game.max_score));
        return this;
    }

    private SessionPageView showUserScore() {
        userScoreText.setText(String.valueOf(game.user_score));
        return this;
    }

    /**
     * game is stored first because every show/bind step reads this.game rather than taking it as a
     * parameter.
     */
    public void setGameData(WorkoutGame game) {
        this.game = game;
        showMaxScore();
        showUserScore();
        showGameName();
        setBgColor(GameRegistry.getGameColors(this.game.name));
        showIcon();
        bindPerformances();
        showDescription();
    }

    private void showDescription() {
        GameInfo gameInfo = GameRegistry.getGameInfo(game.name);

        // The description is capped at two lines each time data is bound.
        descriptionText.setText(gameInfo.descriptionResId);
        descriptionText.setMaxLines(2);
    }

    public void togglePerformanceText(View view) {
        View text = view.findViewById(R.id.performance_text);
        // Visibility is read before the loop hides all labels, so tapping the open chip closes it,
        // while tapping any other chip opens that one.
        boolean isVisible = text.getVisibility() == VISIBLE;

        for (View v : performanceViews) {
            v.findViewById(R.id.performance_text).setVisibility(GONE);
        }

        if (isVisible) {
            text.setVisibility(GONE);
        } else {
            animateWidth(text);
            text.setVisibility(VISIBLE);
        }
    }

    /**
     * Measures the view to get a target width, collapses it to 1 px, and then grows the width
     * linearly through an Animation that requests layout on each frame.
     */
    public static void animateWidth(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetWidth = v.getMeasuredWidth();

        v.getLayoutParams().width = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the width goes back to WRAP_CONTENT so the view can size
                // itself afterwards; for example, with a target of 200 px, the width is 100 px at
                // the halfway point.
                v.getLayoutParams().width = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetWidth * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 4 ms per dp of target width
        a.setDuration((int) (targetWidth / v.getContext().getResources().getDisplayMetrics().density) * 4);
        // For example, a 300 px target at density 2 is 150 dp, giving 600 ms; the dp value is
        // truncated to an int before the multiply.
        v.startAnimation(a);
    }

    private void bindPerformances() {
        // Bound by both sizes: with 5 performances and 3 views, only 3 are shown, and any views
        // beyond the performance count are left as they are.
        for (int i = 0; i < game.performances.size() && i < performanceViews.size(); i++) {
            View performanceView = performanceViews.get(i);
            performanceView.setVisibility(VISIBLE);

            String perfName = game.performances.get(i);
            Performance performance = Performances.getPerformance(perfName);

            //set text view
            TextView textView = (TextView) performanceView.findViewById(R.id.performance_text);
            textView.setText(performance.getNameResId());

            //set imageview
            ImageView imageView = (ImageView) performanceView.findViewById(R.id.performance_icon);
            imageView.setImageResource(performance.getIconResId());

            // The last flag compares against the number of performances, not views, so when
            // performances outnumber views, no bound view gets the last-chip background.
            setPerformanceBackground(performanceView, performance, i == game.performances.size() - 1);

            //show first text view by default
            if (i == 0) {
                textView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The last chip's background is a layered shape whose R.id.shape layer is tinted after mutate;
     * every other chip has its background replaced by a plain color.
     */
    private void setPerformanceBackground(View performanceView, Performance performance, boolean last) {
        if (last) {
            GradientDrawable drawable = (GradientDrawable) ((LayerDrawable) performanceView.getBackground().mutate()).findDrawableByLayerId(R.id.shape);
            drawable.setColor(getResources().getColor(performance.getColorResId()));
        } else {
            performanceView.setBackgroundColor(getResources().getColor(performance.getColorResId()));
        }
    }

    /**
     * A resource id of 0 means no icon, and the view keeps whatever image it already had.
     */
    private void showIcon() {
        int resId = GameRegistry.getGameIconResId(game.name);
        if (resId != 0) {
            iconView.setImageResource(resId);
        }
    }

    /**
     * Needs at least one color id; a single id is used for both gradient stops, so {a} becomes {a,
     * a} and the header is a flat fill.
     */
    private void setBgColor(int[] colorRes) {
        int color1 = getResources().getColor(colorRes[0]);
        int color2;
        if (colorRes.length > 1) {
            color2 = getResources().getColor(colorRes[1]);
        } else {
            color2 = color1;
        }

        LayerDrawable layerDrawable = (LayerDrawable) topLayout.getBackground();
        layerDrawable.mutate();
        GradientDrawable shape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape);

        shape.setColors(new int[]{color1, color2});
    }
}
