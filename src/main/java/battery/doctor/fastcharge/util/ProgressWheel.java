/*
 * Draws a ring gauge as two stroked arcs that share one bounding square. On each frame, onDraw
 * works out the square from the padding, the offsets and the stroke width, paints the rim as a
 * full circle, and then paints the bar with a sweep equal to the progress in degrees. Mutators
 * only store state and post a redraw, so they can be called off the UI thread.
 */
package battery.doctor.fastcharge.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring gauge: a full rim circle with a bar arc over it, progress in degrees (0..360, clamped),
 * drawn clockwise from the top. The animation tasks step it from worker threads, so every mutator
 * redraws with postInvalidate().
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Volatile so that getProgress and onDraw on the UI thread see the latest value a worker
     * thread wrote.
     */
    private volatile int progress;
    private int offsetLeft;
    private int offsetTop;
    private int offsetRight;
    private int offsetBottom;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, shared by both strokes; at density 2.0 each stroke is 16 px.
        float width = 8 * context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = barPaint.getStrokeWidth() / 2;
        // Takes the smaller inner side, so the ring stays a circle in a view that is not square.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight() - offsetLeft - offsetRight,
                getHeight() - getPaddingTop() - getPaddingBottom() - offsetTop - offsetBottom);
        // Insets by half the stroke so the stroke stays inside the square; a 200x200 view with no
        // padding or offsets and a 16 px stroke gives bounds from 8,8 to 192,192.
        float left = getPaddingLeft() + offsetLeft + half;
        float top = getPaddingTop() + offsetTop + half;
        bounds.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int degrees) {
        // Clamps to 0..360, so 400 becomes 360 and -3 becomes 0, and incrementing at 360 leaves it
        // at 360.
        progress = Math.max(0, Math.min(360, degrees));
        postInvalidate();
    }

    public synchronized void resetProgress() {
        setProgress(0);
    }

    /**
     * Synchronized so the read of progress and the write back happen as one step, and concurrent
     * increments and decrements are not lost; the nested synchronized setProgress re-enters the
     * same lock.
     */
    public synchronized void incrementProgress() {
        setProgress(progress + 1);
    }

    public synchronized void decrementProgress() {
        setProgress(progress - 1);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        postInvalidate();
    }

    public void setRimColor(int color) {
        rimPaint.setColor(color);
        postInvalidate();
    }

    /** Insets of the drawn circle inside the view, in pixels. */
    public void setOffsets(int left, int top, int right, int bottom) {
        offsetLeft = left;
        offsetTop = top;
        offsetRight = right;
        offsetBottom = bottom;
        postInvalidate();
    }
}
