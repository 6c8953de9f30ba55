/*
 * A regular-font TextView that trims its own text to the max line count, cutting at spaces and
 * adding "...", and tells listeners when the trimmed state flips. Text set from outside is kept in
 * fullText and flags a refresh. The next onDraw lays that text out at the current width and
 * spacing and calls setText with the trimmed result. The settingText guard stops that inner
 * setText from overwriting fullText.
 */
package cc.lanmeno.lanmeno.ui.widgets.ssp_font;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class EllipsizeSSPRegular extends SSPRegularFontTextView {

    private final List<EllipsizeListener> listeners = new ArrayList<EllipsizeListener>();
    private String fullText;
    // Initializers run after TextView's constructor has read the layout's attributes, so these
    // start from what it set; -1 means no line limit.
    private int maxLinesValue = super.getMaxLines();
    private boolean settingText;
    private boolean needsRefresh;
    private float lineMultiplier = getLineSpacingMultiplier();
    private float lineAddition = getLineSpacingExtra();
    private boolean ellipsized;

    public EllipsizeSSPRegular(final Context context) {
        super(context);
    }

    public EllipsizeSSPRegular(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public EllipsizeSSPRegular(final Context context, final AttributeSet attrs,
                               final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Ignored, because truncation is done by ellipsizeText; onDraw also clears any ellipsize the
     * superclass holds.
     */
    @Override
    public void setEllipsize(final TextUtils.TruncateAt where) {
    }

    @Override
    public void setMaxLines(final int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLinesValue = maxlines;
        // The new limit applies on the next draw, when the text is trimmed again.
        this.needsRefresh = true;
    }

    @Override
    public int getMaxLines() {
        return this.maxLinesValue;
    }

    @Override
    public void setLineSpacing(final float add, final float mult) {
        super.setLineSpacing(add, mult);
        this.lineAddition = add;
        this.lineMultiplier = mult;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        // settingText separates this class's own trimmed setText from outside changes, so only
        // outside text replaces fullText.
        if (!this.settingText) {
            this.fullText = text.toString();
            this.needsRefresh = true;
        }
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (this.needsRefresh) {
            super.setEllipsize(null);
            ellipsizeText();
        }
        super.onDraw(canvas);
    }

    private void ellipsizeText() {
        final int mli = this.getMaxLines();
        String workingText = this.fullText;
        boolean ellipsized = false;

        // -1 means no line limit, so fullText is shown unchanged and nothing counts as ellipsized.
        if (mli != -1) {
            Layout layout = buildLayout(workingText);
            final int linecount = layout.getLineCount();
            if (linecount > mli) {
                workingText = this.fullText.substring(0, layout.getLineEnd(mli - 1)).trim();
                while (buildLayout(workingText + "...").getLineCount() > mli) {
                    int lastSpace = workingText.lastIndexOf(' ');
                    if (lastSpace != -1) {
                        workingText = workingText.substring(0, lastSpace);
                    } else {
                        break;
                    }
                }
                workingText = workingText + "...";
                ellipsized = true;
            }
        }

        // setText is skipped when the text already matches, which avoids another text change and
        // layout pass.
        if (!workingText.equals(this.getText())) {
            this.settingText = true;
            try {
                setText(workingText);
            } finally {
                this.settingText = false;
            }
        }
        this.needsRefresh = false;
        // Listeners hear only about changes, not about every redraw.
        if (ellipsized != this.ellipsized) {
            this.ellipsized = ellipsized;
            for (final EllipsizeListener listener : this.listeners) {
                listener.onEllipsizeChanged(ellipsized);
            }
        }
    }

    private Layout buildLayout(final String workingText) {
        // The width is the view width minus horizontal padding, the same space the text is drawn
        // in, so the line counts match what is drawn.
        return new StaticLayout(workingText, this.getPaint(), this.getWidth()
                - this.getPaddingLeft() - this.getPaddingRight(), Layout.Alignment.ALIGN_NORMAL,
                this.lineMultiplier, this.lineAddition, false);
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }
}
