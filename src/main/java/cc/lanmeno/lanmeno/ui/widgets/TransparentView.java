/*
 * Draws a dark translucent overlay with a circular hole cut out at a chosen center, plus a ring
 * just inside the edge of the hole. The paints are built in onSizeChanged, so onDraw relies on a
 * size change having happened first. setCenter moves the hole and posts a redraw.
 */
package cc.lanmeno.lanmeno.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class TransparentView extends View {
    float centerX = 0;
    float centerY = 0;
    float radius = 10;
    float strokeWidth = 20;
    private Paint backgroundPaint;
    private Paint holePaint;
    private Paint ringPaint;

    public TransparentView(Context context) {
        super(context);
    }


    public TransparentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xdf0e172b);
        // The CLEAR transfer mode erases the overlay inside the circle, so content behind the view
        // shows through.
        canvas.drawCircle(getPaddingLeft() + centerX, getPaddingTop() + centerY, radius, holePaint);
        // The ring is inset by half the stroke so its outer edge meets the hole edge; with radius
        // 50 and stroke 20 it is drawn at 40 and covers 30 to 50.
        canvas.drawCircle(getPaddingLeft() + centerX, getPaddingTop() + centerY, radius - strokeWidth / 2f, ringPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initPaints();
        invalidate();
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0x0fffffff);

        holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        holePaint.setColor(0xffffffff);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(0xbf0e172b);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
    }

    /**
     * onDraw uses the new value for the inset right away, but the ring paint's stroke changes only
     * when initPaints runs on the next size change.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /**
     * The location is measured from the padded origin, because onDraw adds the left and top
     * padding.
     */
    public void setCenter(PointF location, float radius) {
        centerX = location.x;
        centerY = location.y;
        this.radius = radius;
        postInvalidate();
    }

}
