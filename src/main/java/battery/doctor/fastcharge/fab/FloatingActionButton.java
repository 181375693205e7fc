/*
 * Paints its own round button. onDraw fills a circle whose colour follows the pressed and focused
 * state, then draws a white plus over it, while show and hide move the button with translationY.
 * drawableStateChanged invalidates on each state change so the circle repaints in the new colour.
 */
package battery.doctor.fastcharge.fab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The round "+" add button of the list screens: a circle in the normal colour (the pressed colour
 * while pressed, the ripple colour while focused) with a plus sign. hide() and show() take it off
 * and back on screen as the list scrolls; animate slides it down and up.
 */
public class FloatingActionButton extends ImageButton {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int colorNormal = Color.DKGRAY;
    private int colorPressed = Color.BLACK;
    private int colorRipple = Color.GRAY;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transparent background keeps ImageButton's default background from showing around
        // the painted circle.
        setBackgroundColor(Color.TRANSPARENT);
        plusPaint.setColor(Color.WHITE);
        plusPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        setContentDescription("Add");
    }

    public void setColorNormal(int color) {
        colorNormal = color;
        invalidate();
    }

    public void setColorPressed(int color) {
        colorPressed = color;
        invalidate();
    }

    public void setColorRipple(int color) {
        colorRipple = color;
        invalidate();
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            animate().translationY(0);
        } else {
            setTranslationY(0);
        }
    }

    /**
     * hide moves the button down by its own height. Before layout getHeight is 0, so a hide at
     * that point leaves it in place though invisible.
     */
    public void hide(boolean animate) {
        setVisibility(INVISIBLE);
        if (animate) {
            animate().translationY(getHeight());
        } else {
            setTranslationY(getHeight());
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pressed takes priority over focused, and focused over normal.
        circlePaint.setColor(isPressed() ? colorPressed : (isFocused() ? colorRipple : colorNormal));
        // super.onDraw is not called, so any image set on the ImageButton is not drawn; only the
        // circle and the plus appear.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);
        // Each arm is radius / 2.5: in a 56 px view the radius is 28, each arm is 11.2 and the
        // plus spans 22.4 px across.
        float arm = radius / 2.5f;
        canvas.drawLine(centerX - arm, centerY, centerX + arm, centerY, plusPaint);
        canvas.drawLine(centerX, centerY - arm, centerX, centerY + arm, plusPaint);
    }
}
