/*
 * Shows a 0–100 progress value as four segment views, tinting the shape layer of each segment's
 * background. Both constructors inflate the segment layout into this LinearLayout and then look up
 * the four segments, so setProgress only works once construction has finished. setProgress chooses
 * a main and a secondary color by progress band. It then paints the first segment main and each
 * later segment empty, secondary or main, depending on how far progress has moved into that
 * segment's range.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.lanmeno.lanmeno.R;

public class ProgressView extends LinearLayout {
    View firstSegment;
    View secondSegment;
    View thirdSegment;
    View fourthSegment;

    public ProgressView(Context context) {
        super(context);

        inflateLayout(context);
        initViews();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateLayout(context);
        initViews();
    }

    /**
     * Must run after inflateLayout: before the layout is attached, these ids aren't in the
     * hierarchy and the fields would be null.
     */
    private void initViews() {
        firstSegment = findViewById(R.id.view1);
        secondSegment = findViewById(R.id.view2);
        thirdSegment = findViewById(R.id.view3);
        fourthSegment = findViewById(R.id.view4);
    }

    void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this view and
        // findViewById on this can find them.
        inflater.inflate(R.layout.progress_view_layout, this, true);
    }

    /**
     * Sets session progress
     * @param progress value 0-100
     */
    public void setProgress(int progress) {

        int emptyColor = getResources().getColor(R.color.activity_empty);

        int mainColor;
        int secondaryColor;

        Resources r = getResources();
        // Bands are 0–28, 29–57 and above 57, and each band gives one color pair; for example,
        // progress 50 uses the activity57/activity70 pair.
        if (progress <= 28) {
            mainColor = r.getColor(R.color.activity25);
            secondaryColor = r.getColor(R.color.activity45);
        } else if (progress <= 57) {
            mainColor = r.getColor(R.color.activity57);
            secondaryColor = r.getColor(R.color.activity70);
        } else {
            mainColor = r.getColor(R.color.activity80);
            secondaryColor = r.getColor(R.color.activity90);
        }

        setSegmentColor(firstSegment, mainColor);

        // Each later segment starts at 28, 57 or 85 and switches from secondary to main at 42, 71
        // or 100; for example, progress 60 gives main, main, secondary, empty.
        if (progress >= 28) {
            if (progress < 42) {
                setSegmentColor(secondSegment, secondaryColor);
            } else {
                setSegmentColor(secondSegment, mainColor);
            }
        } else {
            setSegmentColor(secondSegment, emptyColor);
        }

        if (progress >= 57) {
            if (progress < 71) {
                setSegmentColor(thirdSegment, secondaryColor);
            } else {
                setSegmentColor(thirdSegment, mainColor);
            }
        } else {
            setSegmentColor(thirdSegment, emptyColor);
        }

        // Values above 100 are not clamped and color the same as 100.
        if (progress >= 85) {
            if (progress < 100) {
                setSegmentColor(fourthSegment, secondaryColor);
            } else {
                setSegmentColor(fourthSegment, mainColor);
            }
        } else {
            setSegmentColor(fourthSegment, emptyColor);
        }

    }

    /**
     * The background must be a LayerDrawable whose R.id.shape layer is a GradientDrawable, or the
     * casts fail; mutate keeps the color change from reaching other views that load the same
     * drawable resource.
     */
    private void setSegmentColor(View view, int color) {
        LayerDrawable layerDrawable = (LayerDrawable) view.getBackground();
        layerDrawable.mutate();
        GradientDrawable shape = (GradientDrawable) layerDrawable
                .findDrawableByLayerId(R.id.shape);
        shape.setColor(color);
    }

}
