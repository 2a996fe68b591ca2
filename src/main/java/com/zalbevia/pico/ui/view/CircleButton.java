/*
 * A round button with an optional centred, tinted icon. It draws a filled disc, then an animated
 * press highlight over it, then an optional 1dp border. Every touch goes through
 * GestureTouchListener. ACTION_DOWN starts the highlight fading toward pressColor, and ACTION_UP
 * or ACTION_CANCEL fade it back to transparent. Each animation step calls onColorChanged, which
 * schedules the next redraw. The click and long-click listeners are kept in this class's own
 * fields and are called from the touch listener, and a long press marks the gesture so that the
 * ACTION_UP after it raises no click.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalbevia.pico.StyleableIds;
import com.zalbevia.pico.util.ColorAnimator;
import com.zalbevia.pico.util.DisplayUtils;

import androidx.core.view.GestureDetectorCompat;

public final class CircleButton extends FrameLayout implements ColorAnimator.Listener {
    private float radius;
    private final Paint paint = new Paint();
    /**
     * Starts at colour 0 (fully transparent), so no highlight shows until the first touch; onDraw
     * reads its current colour on every frame.
     */
    private ColorAnimator pressFeedback;

    private int fillColor = Color.WHITE;
    /**
     * 20% black: the alpha is (int) (255 * 0.2) = 51, drawn over the fill while the button is
     * held.
     */
    private int pressColor = Color.argb((int) (255 * 0.2), 0, 0, 0);
    private int borderColor = Color.TRANSPARENT;
    private int iconPadding = 0;
    // -1 means no tint is applied
    private int iconTint = Color.WHITE;

    private TintImageView iconView;

    private OnClickListener clickListener;
    private OnLongClickListener longPressListener;
    /**
     * Set by onLongPress and cleared on each ACTION_DOWN; while true, the next ACTION_UP skips the
     * click listener.
     */
    private boolean longPressed;

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the disc, highlight and border
        // would never be painted.
        setWillNotDraw(false);

        paint.setAntiAlias(true);
        // This stroke width is used only for the border, whose radius onDraw insets by half of it.
        paint.setStrokeWidth(DisplayUtils.dpToPx(context, 1));
        pressFeedback = new ColorAnimator(0);
        pressFeedback.setListener(this);

        // Clicks, long presses and the press highlight all come from this one listener, not from
        // View's own click handling.
        setOnTouchListener(new GestureTouchListener());

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CircleButton);
        if (a.hasValue(0))
            fillColor = a.getColor(0, Color.TRANSPARENT);
        if (a.hasValue(1))
            borderColor = a.getColor(1, Color.TRANSPARENT);
        // iconPadding and iconTint (indexes 3 and 4) are read before the icon (index 2), so the
        // icon view created by setIcon picks up the XML padding and tint.
        if (a.hasValue(3))
            iconPadding = a.getDimensionPixelSize(3, 0);
        if (a.hasValue(4))
            iconTint = a.getColor(4, Color.TRANSPARENT);
        if (a.hasValue(2))
            setIcon(a.getResourceId(2, 0));
        a.recycle();
    }

    @Override
    public void onColorChanged() {
        // ColorAnimator calls this on each step; posting the invalidate draws the new highlight
        // colour on the next animation frame.
        postInvalidateOnAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre and radius (set in onSizeChanged) both come from the view size.
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // Animated press highlight drawn over the fill
        paint.setColor(pressFeedback.getColor());
        // The paint is still in FILL style here, so the highlight covers the whole disc; while
        // idle its colour is transparent and nothing shows.
        canvas.drawCircle(cx, cy, radius, paint);

        if (borderColor != Color.TRANSPARENT) {
            paint.setColor(borderColor);
            paint.setStyle(Paint.Style.STROKE);
            // A stroke is centred on its path, so insetting by half the width keeps the whole line
            // inside the view; a 3px stroke on a radius of 24 is drawn at 22.5.
            canvas.drawCircle(cx, cy, radius - paint.getStrokeWidth() / 2, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side keeps the circle inside the view: 120x80 gives a radius of 40.
        radius = Math.min(w, h) / 2f;
        invalidate();
    }

    /**
     * Replaces View's rectangular background colour with the disc fill, without calling super.
     */
    public void setBackgroundColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled button is dimmed to 30% opacity.
        setAlpha(enabled ? 1f : 0.3f);
    }

    /**
     * The icon view is created on the first call only; later calls just swap its image.
     */
    public void setIcon(int resId) {
        if (iconView == null) {
            FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);

            iconView = new TintImageView(getContext());
            // Applies the padding and tint that were stored before the view existed, ahead of
            // adding it to the layout.
            setIconPadding(iconPadding);
            setIconTint(iconTint);
            addView(iconView, iconLp);
        }
        iconView.setImageResource(resId);
    }

    public void setIconTint(int iconTint) {
        this.iconTint = iconTint;
        // Before setIcon has run, the tint is only stored; setIcon applies it to the new view.
        if (iconTint != -1 && iconView != null)
            iconView.setTintColor(iconTint);
    }

    private void setIconPadding(int iconPadding) {
        this.iconPadding = iconPadding;
        if (iconView != null)
            iconView.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
    }

    /**
     * Only stores the listener and does not call super, so the framework never fires it; onTouch
     * calls it on ACTION_UP.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        this.longPressListener = listener;
    }

    /**
     * Serves as both the touch listener and the gesture callback; the detector is used here for
     * long-press detection.
     */
    private final class GestureTouchListener extends GestureDetector.SimpleOnGestureListener implements OnTouchListener {
        private final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(getContext(), this);

        @Override
        public final boolean onDown(MotionEvent e) {
            // Returning true for the down event makes the detector report the gesture as handled,
            // so the view keeps receiving the rest of it.
            return true;
        }

        @Override
        public final void onLongPress(MotionEvent e) {
            longPressed = true;
            if (longPressListener != null)
                longPressListener.onLongClick(CircleButton.this);
        }

        @Override
        public final boolean onTouch(View v, MotionEvent event) {
            // These press states are handled before the event is passed to the gesture detector at
            // the end.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    longPressed = false;
                    pressFeedback.animateTo(pressColor);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressFeedback.animateTo(Color.TRANSPARENT);
                    break;
                // The click fires on ACTION_UP, unless a long press came first or the finger
                // lifted outside the view (beyond the touch slop, as for framework views).
                case MotionEvent.ACTION_UP:
                    float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // With a width of 100 and a slop of 16, an X from -16 up to but not including
                    // 116 still counts as a click.
                    if (clickListener != null && !longPressed && event.getX() >= -slop && event.getY() >= -slop
                            && event.getX() < getWidth() + slop && event.getY() < getHeight() + slop)
                        clickListener.onClick(CircleButton.this);
                    pressFeedback.animateTo(Color.TRANSPARENT);
                    break;
            }
            // Its result is what the framework sees as whether this touch was consumed.
            return gestureDetector.onTouchEvent(event);
        }
    } 
}
