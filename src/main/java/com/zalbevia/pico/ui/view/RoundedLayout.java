/*
 * Draws its own rounded fill and, while a finger is down, the same shape again in a translucent
 * dark overlay; children draw on top. setOnClickListener() installs a touch handler that sets and
 * clears the pressed flag read by onDraw(). It also passes the events to a gesture detector, which
 * turns a single tap into the click callback.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zalbevia.pico.StyleableIds;

import androidx.core.view.GestureDetectorCompat;

/**
 * FrameLayout with round corners.
 */
public final class RoundedLayout extends FrameLayout {

    private final Paint paint = new Paint();

    private int fillColor = Color.WHITE;
    /**
     * Alpha 51 of 255, so the overlay darkens the fill by about a fifth.
     */
    private int overlayColor = Color.argb(51, 0, 0, 0);

    private float cornerRadius;
    /**
     * Set in onSizeChanged(); onDraw() relies on a size having been assigned before the first
     * draw.
     */
    private RectF bounds;

    private boolean pressed = false;
    private OnClickListener clickListener;

    public RoundedLayout(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Layouts skip onDraw() by default, so without this the rounded fill would never be
        // painted.
        setWillNotDraw(false);

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Index 0 is the fill colour and index 1 the corner radius in pixels; without a radius it
        // stays 0 and the corners are square.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.RoundedLayout);

        if (a.hasValue(0)) {
            setColor(a.getColor(0, 0));
        }

        if (a.hasValue(1)) {
            cornerRadius = a.getDimensionPixelSize(1, 0);
        }

        a.recycle();
    }

    @Override
    protected final void onDraw(Canvas canvas) {

        paint.setColor(fillColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);

        // The overlay uses the same rounded shape, so the pressed tint never reaches past the
        // corners.
        if (pressed) {
            paint.setColor(overlayColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, w, h);
    }

    public final void setColor(int color) {

        fillColor = color;
        invalidate();
    }

    @Override
    public final void setOnClickListener(View.OnClickListener listener) {

        clickListener = listener;

        // Click handling goes through this touch listener instead of the standard View click path.
        // Each call installs a new handler, and a null listener still installs one that highlights
        // on press but does nothing on tap.
        setOnTouchListener(new TouchHandler());
    }

    private final class TouchHandler extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {

        private final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), this);

        public TouchHandler() {
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {

            switch (event.getActionMasked()) {

                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    invalidate();
                    break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    invalidate();
                    break;
            }

            // The detector only sees later events of a gesture if the down event was consumed,
            // which onDown() ensures by returning true.
            return gestureDetector.onTouchEvent(event);
        }

        @Override
        public final boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent e) {

            if (clickListener != null) {
                clickListener.onClick(RoundedLayout.this);
            }

            return true;
        }
    }
}
