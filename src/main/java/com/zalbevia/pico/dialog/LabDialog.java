/*
 * Dialog for editing lightness, a and b values with three seek bars, each position encoding a
 * value as value*10+150, so progress 150 means 0. Moving any bar refreshes all three labels, Reset
 * puts the bars back at 150, and Cancel dismisses without reporting. OK passes the decoded values
 * to the optional listener in the order b, lightness, a (the same order the constructor takes
 * them), then dismisses.
 */
package com.zalbevia.pico.dialog;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalbevia.pico.R;

/**
 * LAB adjustment dialog.
 */
public final class LabDialog extends ViewDialog implements SeekBar.OnSeekBarChangeListener {
    private final SeekBar lightnessSeek;
    private final SeekBar aSeek;
    private final SeekBar bSeek;

    private final TextView lightnessLabel;
    private final TextView aLabel;
    private final TextView bLabel;

    private final View cancelButton;
    private final View resetButton;
    private final View okButton;

    private OnAdjustedListener listener;

    public LabDialog(Context context, float b, float lightness, float a,
                     OnAdjustedListener listener) {
        super(context, R.layout.dialog_lab_adjustment);

        this.listener = listener;

        lightnessSeek = getContentView().findViewById(R.id.seekL);
        aSeek = getContentView().findViewById(R.id.seekA);
        bSeek = getContentView().findViewById(R.id.seekB);

        lightnessLabel = getContentView().findViewById(R.id.lblL);
        aLabel = getContentView().findViewById(R.id. lblA);
        bLabel = getContentView().findViewById(R.id.lblB);

        cancelButton = getContentView().findViewById(R.id.btnCancel);
        resetButton = getContentView().findViewById(R.id.btnReset);
        okButton = getContentView().findViewById(R.id.btnOk);

        // Listeners are attached before the initial positions are set, so those setProgress calls
        // reach onProgressChanged and fill in the labels.
        lightnessSeek.setOnSeekBarChangeListener(this);
        aSeek.setOnSeekBarChangeListener(this);
        bSeek.setOnSeekBarChangeListener(this);

        // Encodes one decimal step per tick; e.g. lightness 2.5 gives 25+150=175, and the int cast
        // truncates toward zero, so 2.57 also lands on 175.
        lightnessSeek.setProgress((int) ((lightness * 10f) + 150f));
        aSeek.setProgress((int) ((a * 10f) + 150f));
        bSeek.setProgress((int) ((b * 10f) + 150f));
    }

    private float getAValue() {
        // Inverse of the constructor's encoding; e.g. progress 175 gives (175-150)/10 = 2.5, and
        // progress 150 gives 0.
        return (aSeek.getProgress() - 150) / 10f;
    }

    private float getBValue() {
        return (bSeek.getProgress() - 150) / 10f;
    }

    private float getLightnessValue() {
        return (lightnessSeek.getProgress() - 150) / 10f;
    }

    @Override
    protected final androidx.appcompat.app.AlertDialog createDialog(Context context) {
        return new androidx.appcompat.app.AlertDialog.Builder(context,
                        R.style.Theme_AppCompat_Light_Dialog_Alert)
                .create();
    }

    @Override
    protected final void setupDialog(final androidx.appcompat.app.AlertDialog dialog) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                dialog.dismiss();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 150 is the encoded 0, so Reset zeroes every value; each change fires
                // onProgressChanged to refresh the labels.
                lightnessSeek.setProgress(150);
                aSeek.setProgress(150);
                bSeek.setProgress(150);
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {

                if (listener != null) {
                    // Values are read from the bars at click time, in the interface's b,
                    // lightness, a order.
                    listener.onAdjusted(getBValue(), getLightnessValue(), getAValue());
                }

                dialog.dismiss();
            }
        });
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // (v+15)/30 is the same as progress/300, so value -15 shows 0.000, 0 shows 0.500 and 15
        // shows 1.000; all three labels are rebuilt whichever bar moved.
        lightnessLabel.setText(
                String.format("%.3f", (getLightnessValue() + 15f) / 30f));
        aLabel.setText(String.format("%.3f", (getAValue() + 15f) / 30f));
        bLabel.setText(String.format("%.3f", (getBValue() + 15f) / 30f));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Called when an adjust happens.
     */
    public interface OnAdjustedListener {

        /**
         * Dialog has been adjusted.
         *
         * @param b b value
         * @param lightness lightness value
         * @param a a value
         */
        void onAdjusted(float b, float lightness, float a);
    }
}
