/*
 * Custom-drawn battery icon. It fills the battery outline up to the charge level, draws the
 * outline on top, and shows a "?" when the percent is unknown. onSizeChanged rebuilds the outline
 * path and measures the "?" glyph, and onDraw uses both. setPercent and setCharging store the new
 * state and post a redraw, so they can be called from any thread.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.util.DisplayUtils;

public final class BatteryView extends View {
    private final Paint paint = new Paint();
    private final int borderColor;
    private final int chargingColor;
    private final int highColor;
    private final int lowColor;
    private final float borderWidth;

    private final Rect textBounds = new Rect();

    /**
     * Rebuilt on every size change, and it must exist before the first onDraw.
     */
    private Path batteryPath;

    //data
    private int percent = -1;
    private boolean charging;

    //region Constructors
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        //init paint
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DisplayUtils.dpToPx(context, 10));

        //colors
        borderColor = ContextCompat.getColor(context, R.color.battery_border);
        chargingColor = ContextCompat.getColor(context, R.color.battery_charging);
        highColor = ContextCompat.getColor(context, R.color.battery_high);
        lowColor = ContextCompat.getColor(context, R.color.battery_low);
        borderWidth = getResources().getDimensionPixelOffset(R.dimen.battery_border_width);
    }
    //endregion

    private Path buildBatteryPath() {
        // Half the border width is inset on each side, so the stroke, which is centred on the
        // path, stays inside the view bounds.
        return createBatteryPath(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
    }

    /**
     * Traces the outline clockwise: along the top with the raised nub, then down the right side,
     * across the bottom and up the left side, with a rounded corner at each of the four corners.
     * The body starts bottom/15 below the top, leaving that strip for the nub, and the corner
     * radius is bottom/20.
     */
    private Path createBatteryPath(float left, float top, float right, float bottom) {
        //definitions
        final float cornerRadius = bottom / 20;
        final float cornerDiameter = cornerRadius * 2;
        // Nub inset from each side, e.g. right 60, cornerRadius 5: (60 - 10 - 20) / 2 = 15.
        final float nubInset = (right - cornerDiameter - (right / 3)) / 2;
        final float topEdgeEndX = right - cornerRadius;

        //generate paths
        float nubLeft = cornerRadius + nubInset;
        float nubRight = right - cornerRadius - nubInset;
        Path path = new Path();
        path.moveTo(left + cornerRadius, top + (bottom / 15));
        path.lineTo(nubLeft, top + (bottom / 15));
        path.lineTo(nubLeft, top);
        path.lineTo(nubRight, top);
        path.lineTo(nubRight, top + (bottom / 15));
        path.lineTo(topEdgeEndX, top + (bottom / 15));

        // Each corner arc covers 90 degrees inside a square that is two corner radii wide.
        RectF rect = new RectF(right - cornerDiameter, top + (bottom / 15), right, top + (bottom / 15) + cornerDiameter);
        path.arcTo(rect, -90, 90);

        path.lineTo(right, bottom - cornerRadius);

        rect = new RectF(right - cornerDiameter, bottom - cornerDiameter, right, bottom);
        path.arcTo(rect, 0, 90);

        path.lineTo(left + cornerRadius, bottom);
        rect = new RectF(left, bottom - cornerDiameter, left + cornerDiameter, bottom);
        path.arcTo(rect, 90, 90);
        path.lineTo(left, cornerRadius + (top + (bottom / 15)));

        rect = new RectF(left, top + (bottom / 15), left + cornerDiameter, top + (bottom / 15) + cornerDiameter);
        path.arcTo(rect, 180, 90);

        return path;
    }

    /**
     * Must run after drawLevel, because its canvas.restore() pops the save that drawLevel made.
     */
    private void drawBorder(Canvas canvas) {
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);

        // Restoring discards the clip that drawLevel saved over, so the full outline is drawn.
        canvas.restore();
        canvas.drawPath(batteryPath, paint);
    }

    private void drawLevel(Canvas canvas) {
        // While charging, the battery shows full in the charging colour. Otherwise levels of 30
        // and above use the high colour and lower levels use the low colour.
        int displayPercentage = charging ? 100 : percent;
        int color = charging ? chargingColor : (displayPercentage >= 30 ? highColor : lowColor);

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);

        // The canvas is saved and clipped to the bottom part of the view. For example, at 40
        // percent on a 100 px tall view the clip runs from y=60 to y=100, so only the lower 40
        // percent of the path is filled. drawBorder restores the canvas afterwards.
        canvas.save();
        canvas.clipRect(0, getHeight() * (1 - (float) displayPercentage / 100), getWidth(), getHeight());
        canvas.drawPath(batteryPath, paint);


    }

    private void drawUnknown(Canvas canvas) {
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.FILL);
        // Subtracting exactCenterY of the measured bounds centres the glyph vertically on the
        // view's middle, instead of placing its baseline there.
        canvas.drawText("?", getWidth() / 2f, getHeight() / 2f - textBounds.exactCenterY(), paint);
    }

    //region Overridden Methods
    @Override
    protected final void onDraw(Canvas canvas) {
        // Order matters: the fill and its clip come first, the border restores the canvas and
        // strokes over the fill, and the "?" goes on top.
        drawLevel(canvas);
        drawBorder(canvas);
        if (percent < 0) drawUnknown(canvas);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        //build path
        batteryPath = buildBatteryPath();
        paint.getTextBounds("?", 0, 1, textBounds);
    }
    //endregion

    //region Getters + Setters
    public final void setPercent(int percent) {
        this.percent = percent;
        postInvalidate();
    }

    public final void setCharging(boolean charging) {
        this.charging = charging;
        postInvalidate();
    }
    //endregion
}
