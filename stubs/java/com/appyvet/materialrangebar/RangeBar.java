/*
 * Stand-in for the MaterialRangeBar library, which no registry here serves: only the members this
 * app calls.
 */
package com.appyvet.materialrangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * A bar with two pins over a range of whole-number ticks, from the layout attribute
 * {@code app:mrb_tickStart} (0 when absent) to {@code app:mrb_tickEnd} (100 when absent), one
 * tick apart. The left pin starts on the first tick and the right pin on the last. Touching or
 * dragging moves the nearer pin to the tick under the finger, never past the other pin, and tells
 * the listener the values of both pins, e.g. "250".
 */
public class RangeBar extends View {

    /** Told the pins' positions and values each time a touch places a pin. */
    public interface OnRangeBarChangeListener {

        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                String leftPinValue, String rightPinValue);
    }

    private static final String NAMESPACE = "http://schemas.android.com/apk/res-auto";
    private static final float DEFAULT_TICK_START = 0f;
    private static final float DEFAULT_TICK_END = 100f;

    private final float tickStart;
    private final int tickCount;
    private int leftIndex;
    private int rightIndex;
    private OnRangeBarChangeListener listener;

    private final float density;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float start = readFloat(attrs, "mrb_tickStart", DEFAULT_TICK_START);
        float end = readFloat(attrs, "mrb_tickEnd", DEFAULT_TICK_END);
        if (end < start) {
            end = start;
        }
        tickStart = start;
        // Ticks here are always one apart; the library's RangeBar also reads a tick interval
        // attribute, which this stub ignores.
        tickCount = (int) Math.floor(end - start) + 1;
        leftIndex = 0;
        // Both pins always exist here; the library can also run as a one-pin seek bar, which this
        // stub has no setting for.
        rightIndex = tickCount - 1;

        density = context.getResources().getDisplayMetrics().density;
        barPaint.setColor(0xFFCCCCCC);
        barPaint.setStrokeWidth(2 * density);
        rangePaint.setColor(0xFF0099CC);
        rangePaint.setStrokeWidth(4 * density);
        pinPaint.setColor(0xFF0099CC);
        pinPaint.setStyle(Paint.Style.FILL);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wantedWidth = (int) (200 * density) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (48 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec),
                resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = xOf(leftIndex);
        float rightX = xOf(rightIndex);
        canvas.drawLine(barStart(), y, barEnd(), y, barPaint);
        canvas.drawLine(leftX, y, rightX, y, rangePaint);
        // Pins here are bare circles with no value label, unlike the library's pins, which show
        // each pin's value.
        canvas.drawCircle(leftX, y, pinRadius(), pinPaint);
        canvas.drawCircle(rightX, y, pinRadius(), pinPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        ViewParent parent = getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                movePinTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                movePinTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Moves the pin nearer to {@code x} to the tick there, then tells the listener. */
    private void movePinTo(float x) {
        int index = indexOf(x);
        float toLeft = Math.abs(x - xOf(leftIndex));
        float toRight = Math.abs(x - xOf(rightIndex));
        boolean moveLeft;
        if (toLeft != toRight) {
            moveLeft = toLeft < toRight;
        } else {
            // Both pins are equally near (or on one tick): the one on the touched side moves.
            moveLeft = index <= leftIndex;
        }
        if (moveLeft) {
            leftIndex = Math.min(index, rightIndex);
        } else {
            rightIndex = Math.max(index, leftIndex);
        }
        invalidate();
        if (listener != null) {
            listener.onRangeChangeListener(this, leftIndex, rightIndex,
                    valueText(leftIndex), valueText(rightIndex));
        }
    }

    private float pinRadius() {
        return 8 * density;
    }

    private float barStart() {
        return getPaddingLeft() + pinRadius();
    }

    private float barEnd() {
        return Math.max(barStart(), getWidth() - getPaddingRight() - pinRadius());
    }

    private float xOf(int index) {
        if (tickCount <= 1) {
            return barStart();
        }
        return barStart() + (barEnd() - barStart()) * index / (tickCount - 1);
    }

    private int indexOf(float x) {
        float length = barEnd() - barStart();
        if (tickCount <= 1 || length <= 0f) {
            return 0;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - barStart()) / length));
        return Math.round(fraction * (tickCount - 1));
    }

    private String valueText(int index) {
        float value = tickStart + index;
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(value);
    }

    /**
     * Reads a float attribute of the app's namespace by name. Falls back to any attribute of that
     * name, and to parsing its text, so it works whichever way the value was compiled.
     */
    private static float readFloat(AttributeSet attrs, String name, float defaultValue) {
        if (attrs == null) {
            return defaultValue;
        }
        try {
            float value = attrs.getAttributeFloatValue(NAMESPACE, name, Float.NaN);
            if (!Float.isNaN(value)) {
                return value;
            }
        } catch (RuntimeException notAFloat) {
            // Compiled as another type: read below from the text.
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (!name.equals(attrs.getAttributeName(i))) {
                continue;
            }
            try {
                float value = attrs.getAttributeFloatValue(i, Float.NaN);
                if (!Float.isNaN(value)) {
                    return value;
                }
            } catch (RuntimeException notAFloat) {
                // Compiled as another type: parse the text.
            }
            String text = attrs.getAttributeValue(i);
            if (text != null) {
                try {
                    return Float.parseFloat(text.trim());
                } catch (NumberFormatException notANumber) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }
}
