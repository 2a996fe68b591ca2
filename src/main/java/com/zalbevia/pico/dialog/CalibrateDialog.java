/*
 * Guides calibration of the connected device. A Connected, Calibrating, Calibrated state decides
 * whether the calibrate button or the tick animation is visible. Pressing calibrate asks the
 * current connection to start a measurement. The owner must then pass the outcome to
 * onCalibrationResult. On success while calibrating, that method saves the calibration against the
 * device serial, logs it, shows the tick and dismisses after 800 ms. A help panel swaps places
 * with the main layout. The dialog stays its own dismiss listener so it can stop the pager's
 * auto-scroll, and it forwards dismissal to any listener given through its overridden
 * setOnDismissListener.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.ui.view.CalibratePager;
import com.zalbevia.pico.util.AnalyticsTracker;

public final class CalibrateDialog extends Dialog implements DialogInterface.OnDismissListener {

    private enum CalibrationState {
        Connected,
        Calibrating,
        Calibrated
    }

    private final View mainLayout, closeButton, calibrateButton, helpButton, helpLayout, helpCloseButton;
    private final LottieAnimationView tickAnimation;
    private final CalibratePager pager;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the dialog.
     */
    private final Handler handler = new Handler();

    private OnDismissListener dismissListener;

    /**
     * Stays null when the constructor dismisses for lack of a connection, so any later result is
     * ignored.
     */
    private CalibrationState state;

    public CalibrateDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_calibrate);

        if(getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        mainLayout = findViewById(R.id.layMain);
        closeButton = findViewById(R.id.btnClose);
        pager = findViewById(R.id.pager);
        calibrateButton = findViewById(R.id.btnCalibrate);
        helpButton = findViewById(R.id.btnHelp);
        tickAnimation = findViewById(R.id.aniTick);
        helpLayout = findViewById(R.id.layHelp);
        helpCloseButton = findViewById(R.id.btnHelpClose);

        // Calls super directly because this class overrides setOnDismissListener to only store an
        // outside listener.
        super.setOnDismissListener(this);

        closeButton.setOnClickListener(closeClickListener);
        calibrateButton.setOnClickListener(calibrateClickListener);
        helpButton.setOnClickListener(helpClickListener);
        helpCloseButton.setOnClickListener(helpCloseClickListener);

        // Without a connection at construction, the dialog dismisses itself straight away.
        if(PicoScanner.getInstance(getContext()).getConnection() != null) {
            showConnectPrompt();
        }
        else {
            dismiss();
        }
    }

    private void onCalibrationSuccess() {
        state = CalibrationState.Calibrated;

        PicoConnection connection = PicoScanner.getInstance(getContext()).getConnection();
        // Logs the serial, or null if the connection has gone since the result arrived.
        AnalyticsTracker.getInstance(getContext()).logCalibrate(connection != null ? connection.serial : null);

        calibrateButton.setVisibility(View.INVISIBLE);

        tickAnimation.setVisibility(View.VISIBLE);

        //dismiss after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 800);
    }

    private void startCalibration() {
        state = CalibrationState.Calibrating;

        PicoConnection connection = PicoScanner.getInstance(getContext()).getConnection();

        if(connection != null) {
            connection.startMeasurement();
        }

        calibrateButton.setVisibility(View.INVISIBLE);

        // The tick plays while calibrating. onCalibrationSuccess only keeps it visible and does
        // not replay it.
        tickAnimation.playAnimation();
        tickAnimation.setVisibility(View.VISIBLE);
    }

    private void showConnectPrompt() {
        state = CalibrationState.Connected;

        calibrateButton.setVisibility(View.VISIBLE);

        tickAnimation.setVisibility(View.INVISIBLE);
    }

    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private final View.OnClickListener calibrateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The connection is checked again at click time. If it has dropped, the dialog closes
            // instead of starting.
            if(PicoScanner.getInstance(getContext()).getConnection() != null) {
                startCalibration();
            }
            else {
                dismiss();
            }
        }
    };

    private final View.OnClickListener helpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mainLayout.setVisibility(View.GONE);
            helpLayout.setVisibility(View.VISIBLE);
        }
    };

    private final View.OnClickListener helpCloseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mainLayout.setVisibility(View.VISIBLE);
            helpLayout.setVisibility(View.GONE);
        }
    };

    public final void onCalibrationResult(boolean success) {
        // A result counts only while Calibrating and successful. A failure, or a result in any
        // other state, leaves the dialog unchanged.
        if(state == CalibrationState.Calibrating && success) {
            PicoConnection connection = PicoScanner.getInstance(getContext()).getConnection();

            if(connection != null) {
                // Fully qualified because the private enum CalibrationState hides this class's
                // simple name.
                com.zalbevia.pico.database.CalibrationState.saveCalibration(getContext(), connection.serial);
            }

            onCalibrationSuccess();
        }
    }

    public final void close() {
        dismiss();
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Auto-scroll is stopped on every dismissal path, including the delayed one after success.
        pager.stopAutoScroll();

        if(dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public final void setOnDismissListener(OnDismissListener listener) {
        // Stores the listener instead of registering it with Dialog, which keeps this instance as
        // the registered listener.
        this.dismissListener = listener;
    }
}
