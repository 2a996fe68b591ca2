/*
 * Round button that steps through sample-averaging modes and shows the current sample count, for
 * example "3x". Each tap goes through cycleAverageMode, then setAverageMode, then tells the
 * listener about the new mode.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoConnection;

public final class AverageModeButton extends FrameLayout implements View.OnClickListener {
    private CircleCard card;
    private TextView countText;

    private OnAverageModeChangeListener listener;
    private PicoConnection.SampleMode averageMode;

    public AverageModeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.btn_average_mode, this, true);

        //views
        card = findViewById(R.id.card);
        countText = findViewById(R.id.lblScanCount);

        //events
        card.setOnClickListener(this);

        //init
        setAverageMode(PicoConnection.SampleMode.None);
    }

    /**
     * Steps from None to Average3 to Average5 and back to None. Any other mode is left unchanged,
     * and onClick still reports it to the listener.
     */
    private void cycleAverageMode() {
        PicoConnection.SampleMode newAverageMode;
        switch (averageMode) {
            //advance average mode
            case None:
                newAverageMode = PicoConnection.SampleMode.Average3;
                break;
            case Average3:
                newAverageMode = PicoConnection.SampleMode.Average5;
                break;
            case Average5:
                newAverageMode = PicoConnection.SampleMode.None;
                break;
            //unknown mode, leave unchanged
            default:
                return;
        }

        //set
        setAverageMode(newAverageMode);
    }

    public final void setCardState(boolean expanded, boolean animate) {
        card.setVisibleState(expanded, animate);
    }

    /**
     * The mode changes before the listener is called, so the callback gets the new value.
     */
    @Override
    public final void onClick(View v) {
        cycleAverageMode();

        //event
        if (listener != null) {
            listener.onAverageModeChanged(averageMode);
        }
    }

    //region Getters + Setters
    public final void setAverageMode(PicoConnection.SampleMode mode) {
        averageMode = mode;
        countText.setText(String.format("%dx", mode.getSampleCount()));
    }

    public final void setOnAverageModeChangeListener(OnAverageModeChangeListener listener) {
        this.listener = listener;
    }
    //endregion

    //region OnAverageModeChangeListener
    public interface OnAverageModeChangeListener {
        void onAverageModeChanged(PicoConnection.SampleMode averageMode);
    }
    //endregion
}
