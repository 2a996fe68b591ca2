/*
 * Shows the scans of the current average as a row of colour dots, with empty slots as outlined
 * rings. setAverageMode() sizes the dots and shows five in Average5 mode or three in any other
 * mode. It hides the whole view when the mode is None. setVisible() combines the caller's flag
 * with that mode rule, and setScans() colours the dots from Lab values converted to sRGB.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Space;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoConnection.SampleMode;
import com.zalbevia.pico.colorspace.ColorSpace;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.colorspace.RgbColor;
import com.zalbevia.pico.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the recent scans of the current average as a row of dots.
 */
public final class ScansBufferView extends FrameLayout {

    private View mainLayout;
    private DotView[] dots;
    private Space leftSpace;
    private Space rightSpace;

    /**
     * Starts as None, so the view stays hidden after construction until a real mode is set.
     */
    private SampleMode averageMode = SampleMode.None;
    private boolean visible = true;

    public ScansBufferView(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_scans_buffer, this, true);

        mainLayout = findViewById(R.id.layMain);

        dots = new DotView[] {
            findViewById(R.id.scanView1),
            findViewById(R.id.scanView2),
            findViewById(R.id.scanView3),
            findViewById(R.id.scanView4),
            findViewById(R.id.scanView5)
        };

        leftSpace = findViewById(R.id.space3);
        rightSpace = findViewById(R.id.space4);

        setAverageMode(averageMode);
    }

    public final void clearScans() {

        setScans(new ArrayList<LabColor>());
    }

    public final void setAverageMode(SampleMode averageMode) {

        this.averageMode = averageMode;

        FrameLayout.LayoutParams mainLayoutParams = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        // A 5dp bottom margin in Average5 mode and none otherwise.
        mainLayoutParams.bottomMargin = (int) DisplayUtils.dpToPx(getContext(), this.averageMode == SampleMode.Average5 ? 5 : 0);

        // Five dots use 18dp each so they fit in the row; the three-dot modes use 28dp.
        int dotSize = (int) DisplayUtils.dpToPx(getContext(), this.averageMode == SampleMode.Average5 ? 18 : 28);

        for (DotView dot : dots) {
            dot.getLayoutParams().width = dotSize;
            dot.getLayoutParams().height = dotSize;
        }

        // Shown only when the caller wants it visible and a mode other than None is active;
        // setVisible() applies the same rule.
        this.setVisibility(visible && this.averageMode != SampleMode.None ? View.VISIBLE : View.GONE);

        // Indices 3 and 4 are the fourth and fifth dots, which exist only for a five-scan average.
        dots[3].setVisibility(this.averageMode == SampleMode.Average5 ? View.VISIBLE : View.GONE);
        dots[4].setVisibility(this.averageMode == SampleMode.Average5 ? View.VISIBLE : View.GONE);

        leftSpace.setVisibility(this.averageMode == SampleMode.Average5 ? View.VISIBLE : View.GONE);
        rightSpace.setVisibility(this.averageMode == SampleMode.Average5 ? View.VISIBLE : View.GONE);
    }

    public final void setScans(List<LabColor> scans) {

        // All five dots are updated whatever the mode, including hidden ones. This relies on the
        // Average5 sample count not exceeding the five entries in dots.
        final int maxItems = SampleMode.Average5.getSampleCount();

        for (int i = 0; i < maxItems; i++) {

            DotView dotView = dots[i];

            // Empty slots get a fill of 0, which is fully transparent, and a white stroke, so they
            // show as outlined rings.
            int fillRgb = 0;
            int strokeRgb = Color.WHITE;

            // Extra scans are ignored and missing ones stay empty. For example, two scans in
            // Average5 mode colour dots 0 and 1 and leave dots 2 to 4 as rings.
            if (i < scans.size()) {

                LabColor scan = scans.get(i);

                RgbColor rgbColor = ColorSpace.SRGB.toRgb(scan);
                fillRgb = Color.rgb(rgbColor.red, rgbColor.green, rgbColor.blue);
                // With the stroke the same colour as the fill, a filled dot shows no visible
                // outline.
                strokeRgb = fillRgb;
            }

            dotView.setFill(fillRgb);
            dotView.setStroke(strokeRgb);
        }
    }

    public final void setVisible(boolean visible) {

        this.visible = visible;

        this.setVisibility(visible && this.averageMode != SampleMode.None ? View.VISIBLE : View.GONE);
    }
}
