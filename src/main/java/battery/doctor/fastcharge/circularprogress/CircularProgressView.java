/*
 * Draws a spinning quarter arc. Each onDraw paints 90 degrees from startAngle, advances it 6
 * degrees and schedules the next frame, so the view animates itself only while it is shown.
 */
package battery.doctor.fastcharge.circularprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate spinner shown while a list loads: a quarter arc in the given colour that turns
 * while the view is shown.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float startAngle;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.DKGRAY);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc's box is the largest square from the top-left corner, inset by half the stroke
        // so the line is not clipped at the edges.
        float half = paint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(half, half, size - half, size - half);
        canvas.drawArc(bounds, startAngle, 90, false, paint);
        // At 6 degrees per frame and a 16 ms delay, a full turn takes 60 frames, about one second.
        // Once the view is hidden no frame is scheduled, and the next draw restarts the loop.
        if (isShown()) {
            startAngle = (startAngle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
