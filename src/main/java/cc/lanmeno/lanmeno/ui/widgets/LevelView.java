/*
 * Draws a level dial: a half ring of coloured segments and level labels that turn under a fixed
 * indicator bitmap, the current level number in the centre, and an outline made of two half
 * circles. The dial's position is the tick, three per level plus progress; setLevel moves the tick
 * and offsets rotation by ten degrees, and an AnimatorThread steps rotation back to zero one
 * degree at a time, calling postInvalidate so that onDraw redraws on the UI thread. Geometry,
 * paints and the bitmap are built in onSizeChanged, which must run before onDraw. setLevel, reset
 * and the animator's step all synchronise on the view.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cc.lanmeno.lanmeno.R;

public class LevelView extends View {

    // One colour per level on the dial, from level 0 below the first to level 10.
    int[] colors = {0xFF3B4F8C, 0xFF3567B5, 0xFF2F86D1, 0xFF22A6D6, 0xFF1FBFB8, 0xFF3CC98A,
            0xFF7DCC54, 0xFFC2C83A, 0xFFF0A830, 0xFFEE7A2E, 0xFFDA3B65};
    /**
     * Default outline colour, replaced by the ringColor attribute when the layout sets one.
     */
    private int ringColor = 0xFF445A94;
    private float ringWidth = 5;
    /**
     * Stroke width of the coloured segments; centerOffset also adds it in, which moves the dial
     * bounds inward.
     */
    private float arcWidth = 70;

    /**
     * Set in onSizeChanged; drawIndicator needs it loaded.
     */
    Bitmap indicator;

    private float padding = 30;
    private float arcOffset = 50;

    private Paint arcPaint;
    private Paint ringPaint;
    private Paint textPaint;

    private RectF leftArc;
    private RectF rightArc;
    private RectF dialBounds;
    private int width;
    private int height;
    float textSize = 90;
    float rotatingTextSize = 30;

    int level = 1;
    int progress = 0;
    private float textOffset = 10;
    /**
     * Equals level*3 + progress, so level 1 with progress 0 is tick 3, and level 4 with progress 2
     * is tick 14.
     */
    int tick = 3;
    /**
     * Replaced by setLevel whenever the previous thread has stopped, because a Thread can be
     * started only once.
     */
    AnimatorThread thread = new AnimatorThread();
    /**
     * Degree offset added to segment and label angles; written by setLevel and the animator
     * thread, hence volatile.
     */
    volatile float rotation = 0;

    public LevelView(Context context) {
        super(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads overrides from the LevelView styleable; the one-argument constructor keeps the
        // field defaults.
        readAttributes(context.obtainStyledAttributes(attrs, R.styleable.LevelView));
    }

    public void loadIndicator() {
        indicator = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.wskaznik);
    }

    /**
     * Stops any running animation and puts level and progress straight back to 1 and 0.
     */
    public synchronized void reset() {
        rotation = 0;
        thread.interrupt();
        tick = 3;
        level = 1;
        progress = 0;
        // Returns at once, because level and progress already equal 1 and 0, so no rotation is
        // added and no animator starts.
        setLevel(1,0);
    }

    /**
     * Each attribute falls back to the field's current value, so the initialiser defaults apply
     * when the layout omits it; dimensions come back in pixels.
     */
    private void readAttributes(TypedArray attributes) {
        padding = attributes.getDimension(R.styleable.LevelView_padding, padding);
        ringWidth = attributes.getDimension(R.styleable.LevelView_ringWidth, ringWidth);
        arcWidth = attributes.getDimension(R.styleable.LevelView_arcWidth, arcWidth);
        arcOffset = attributes.getDimension(R.styleable.LevelView_arcOffset, arcOffset);
        textSize = attributes.getDimension(R.styleable.LevelView_textSize, textSize);
        rotatingTextSize = attributes.getDimension(R.styleable.LevelView_rotatingTextSize, rotatingTextSize);
        textOffset = attributes.getDimension(R.styleable.LevelView_textOffset, textOffset);
        ringColor = attributes.getColor(R.styleable.LevelView_ringColor, ringColor);
    }

    /**
     * Stores width and height before computeBounds, which reads them, then rebuilds paints and
     * reloads the indicator on every size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        computeBounds();
        initPaints();
        loadIndicator();
        invalidate();
    }

    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(arcWidth);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(30);
        textPaint.setTypeface(Typeface.MONOSPACE);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
    }

    private void computeBounds() {
        // Example with width 600, height 300, arcWidth 70, padding 30 and no view padding:
        // largerSide is 600, extraWidth 0 and extraHeight -300, giving margins 35, -40, 35 and
        // -190; insetBounds then yields dialBounds (65, -10, 535, 460), a 470-pixel square centred
        // at (300, 225), so the upper half of the circle and a little below it are visible.
        int largerSide = Math.max(height, width);
        int extraWidth = width - largerSide;
        int extraHeight = height - largerSide;
        RectF allRect = new RectF(centerOffset(getPaddingLeft(), extraWidth),
                centerOffset(getPaddingTop(), height / 2 + extraHeight),
                centerOffset(getPaddingRight(), extraWidth),
                centerOffset(getPaddingBottom(), extraHeight - height / 2));

        dialBounds = insetBounds(allRect);

        // leftArc grows the dial by arcOffset on every side and rightArc shrinks it by the same
        // amount; drawArcs outlines the band between these two.
        leftArc = inflateRect(dialBounds, arcOffset);
        rightArc = inflateRect(dialBounds, -arcOffset);
    }

    private RectF inflateRect(RectF allRect, float arcOffset) {
        return new RectF(allRect.left - arcOffset, allRect.top - arcOffset, allRect.right + arcOffset, allRect.bottom + arcOffset);
    }

    /**
     * Half of arcWidth plus a possibly negative size, plus padding; with arcWidth 70, size 0 and
     * padding 0 it is 35, so half the stroke width stays inside the view.
     */
    private float centerOffset(float padding, float totalDialSize) {
        return (arcWidth + totalDialSize) / 2 + padding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Drawn back to front: segments and tick labels first, then the outline and level number, with
     * the indicator on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawDial(canvas);
        drawArcs(canvas);
        drawLevelNumber(canvas);
        drawIndicator(canvas);
        super.onDraw(canvas);
    }

    private void drawIndicator(Canvas canvas) {
        // Centred horizontally on the dial with its bottom edge on dialBounds.top, so it sits just
        // above the top of the ring.
        canvas.drawBitmap(indicator, dialBounds.centerX()-indicator.getWidth()/2, dialBounds.top - indicator.getHeight(), arcPaint);
    }

    private void drawArcs(Canvas canvas) {
        float joinY = rightArc.centerY();
        canvas.drawArc(leftArc, 180, 180, false, ringPaint);
        canvas.drawArc(rightArc, 180, 180, false, ringPaint);
        canvas.drawLine(leftArc.left, joinY, rightArc.left, joinY, ringPaint);
        canvas.drawLine(rightArc.right, joinY, leftArc.right, joinY, ringPaint);
    }

    private void drawLevelNumber(Canvas canvas) {
        textPaint.setTextSize(textSize);
        // Subtracting half of descent plus ascent, where ascent is negative, centres the digits
        // vertically on the dial centre.
        canvas.drawText(String.valueOf(level), dialBounds.centerX(), dialBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    private void drawDial(Canvas canvas) {
        drawColorArcs(canvas);
        drawTickLabels(canvas);
    }

    /**
     * Labels sit 30 degrees apart, one level per three 10-degree ticks, and angle 0 points
     * straight up under the indicator. Example, tick 14 (level 4, progress 2): lvl is 4, the start
     * angle is -60-20 = -80 and num is 4, so levels 2 to 7 get -80, -50, -20, 10, 40 and 70 before
     * rotation is added; with progress 0 the current level would sit at 0.
     */
    private void drawTickLabels(Canvas canvas) {
        float rot = -60;
        rot += -(tick%3)*10;
        rot += rotation;
        textPaint.setTextSize(rotatingTextSize);
        int lvl = tick/3;
        int num = 3;
        if((tick % 3) > 0) {
            num++;
        }
        for(int i = lvl - 2; i < lvl + num; ++i) {
            // An out-of-range level draws nothing but still advances the angle, so the remaining
            // labels keep their 30-degree slots.
            if(i < 1 || i > 10) {
                rot += 30;
                continue;
            }
            if(i == 10 && rot <= 80) {
                drawLabel(canvas, rot,new char[] {});
            } else if(i == 10 && rot <= 90) {
                drawLabel(canvas, rot,new char[] {});
            } else if(rot < 85) {
                // Digits are drawn only below 85 degrees, so nothing appears past the right end of
                // the half dial.
                drawLabel(canvas, rot, new char[]{Character.forDigit(i, 10)});
            }
            rot += 30;
        }
    }

    private void drawLabel(Canvas canvas, float rot, char[] label) {
        canvas.save();
        canvas.rotate(rot, dialBounds.centerX(), dialBounds.centerY());
        // The label is placed at the top centre and then rotated about the dial centre, so the
        // angle alone sets where it lands on the ring; its baseline is textOffset*1.5 below
        // dialBounds.top.
        canvas.drawText(label, 0 ,label.length, width/2, (int)(dialBounds.top+textOffset*1.5), textPaint);
        canvas.restore();
    }

    private void drawColorArcs(Canvas canvas) {
        // Draws 18 segments of 10 degrees from 180 (left) to 360 (right) for ticks tick-3 to
        // tick+14; each takes colour i/3. With tick 3, i runs from 0 to 17 and the colour index
        // from 0 to 5, three segments each; the top segment (j 9, angle 270) always has i =
        // tick+6.
        int startTick = tick -9 + 6;
        int endTick = tick + 9 + 6;
        int j = 0;
        for (int i = startTick; i < endTick; ++i) {
            int color = i /3;
            // Caps high ticks at the last colour: at tick 30, i reaches 44 and 44/3 = 14, which is
            // drawn as colors[10]. The smallest tick, 3, starts i at 0, so the index never goes
            // negative.
            if(color >= colors.length - 1) {
                color = colors.length - 1;
            }
            arcPaint.setColor(colors[color]);
            float startAngle = 180 + j*10;
            int extraTick = 0;
            // Every segment except the last sweeps 11 degrees and so overlaps the next by one
            // degree; the last keeps its 10.
            if(j != 17) {
                extraTick = 1;
            }
            float sweepAngle = 10 + extraTick;
            // The first segment is stretched by rotation and the last is cut to end at 360, so the
            // coloured band always spans 180 to 360 while the segments between them shift by
            // rotation.
            if(i == startTick) {
                canvas.drawArc(dialBounds, startAngle, sweepAngle+rotation, false, arcPaint);
            } else if(startAngle >= 350) {
                canvas.drawArc(dialBounds, startAngle+rotation, 360 - startAngle - rotation, false, arcPaint);
            } else {
                canvas.drawArc(dialBounds, startAngle+rotation, sweepAngle, false, arcPaint);
            }
            ++j;
        }
    }


    /**
     * Treats allRect's right and bottom as margins from the view's far edges, and pulls all four
     * sides in by padding.
     */
    private RectF insetBounds(RectF allRect) {
        return new RectF(
                allRect.left + padding,
                allRect.top + padding,
                width - allRect.right - padding,
                height - allRect.bottom - padding);
    }

    /**
     * Levels outside 1 to 10 are ignored, and level 10 is forced to progress 0, so tick stays
     * within 3 to 30. A rising tick adds 10 degrees of rotation and a falling one takes 10 away,
     * which cancels the 10-degree shift the new tick causes. From tick 6 to tick 7, for example,
     * labels move from -60 to -70 while rotation 10 keeps them drawn at -60, and the animator then
     * turns them to -70.
     */
    public synchronized void setLevel(int level, int progress) {
        if (level < 1 || level > 10) {
            return;
        }
        if (level == 10 && progress > 0) {
            progress = 0;
        }
        // Repeating the current values changes nothing, so no rotation is added.
        if (this.level == level && this.progress == progress) {
            return;
        }
        int newTick = level * 3 + progress;
        if(newTick < 3) {
            return;
        }
        if(newTick > tick) {
            rotation += 10;
        } else {
            rotation -= 10;
        }
        this.level = level;
        this.progress = progress;
        tick = level * 3 + progress;
        // Only one animator runs at a time; while it runs, further calls just add to rotation, and
        // that same thread keeps stepping it back.
        if(!thread.running) {
            thread = new AnimatorThread();
            // Set before start, so a second setLevel in between starts no second thread.
            thread.running = true;
            thread.start();
        }
    }

    public int getLevel() {
        return level;
    }

    public int getProgress() {
        return progress;
    }

    // Steps the rotation back towards zero by one degree every 30 ms, redrawing each step.
    private class AnimatorThread extends Thread {
        /**
         * Read by setLevel on the caller's thread, hence volatile.
         */
        volatile boolean running = false;
        @Override
        public void run() {
            running = true;
            // Ends once rotation is exactly zero; setLevel's steps of 10 and reset's zero keep it
            // a whole number, so one-degree steps land on zero.
            while (rotation != 0) {
                // Holds the view's lock so that a concurrent setLevel or reset cannot interleave
                // with this read-and-step.
                synchronized (LevelView.this) {
                    if(rotation > 0) {
                        rotation -= 1;
                    } else if(rotation < 0) {
                        rotation += 1;
                    }
                }
                // postInvalidate may be called from this worker thread; the redraw itself runs on
                // the UI thread.
                postInvalidate();
                try {
                    Thread.sleep(30);
                } catch (InterruptedException e) {
                    running = false;
                    break;
                }
                // An interrupt from reset ends the loop whether it arrives during the sleep or
                // just after it; Thread.interrupted also clears the flag.
                if(Thread.interrupted()) {
                    running = false;
                    break;
                }
            }
            // Cleared on a normal exit as well, so the next setLevel sees the thread as finished
            // and starts a new one.
            running = false;
        }
    }
}
