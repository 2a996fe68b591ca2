/*
 * Base dialog for account requests: it shows a title and then switches between a progress
 * animation and a message with a confirm button. Subclasses start their request in their own
 * constructor. While the request runs they call showProgress, and they report the outcome with
 * showError or showMessage. They set verified on success. Every dismissal, whether from confirm,
 * resend or the subclass, goes through onDismiss, which passes verified to the optional
 * AccountDialogListener. Every state method shown here hides the resend button.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;

public abstract class AccountDialog extends Dialog implements DialogInterface.OnDismissListener {

    private final TextView titleView, messageView;
    private final LottieAnimationView progressBar;
    private final View confirmButton, resendButton;

    /**
     * Only read at dismissal. A subclass must set it before calling dismiss(), or the listener
     * receives false.
     */
    protected boolean verified = false;
    protected final String email;

    private AccountDialogListener resultListener;

    public AccountDialog(Context context, int titleRes, String email) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_user_account);

        this.email = email;

        if(getWindow() != null) {
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        titleView = findViewById(R.id.lblTitle);
        messageView = findViewById(R.id.lblMsg);
        progressBar = findViewById(R.id.progress);
        confirmButton = findViewById(R.id.btnConfirm);
        resendButton = findViewById(R.id.btnResendVerification);

        titleView.setText(titleRes);

        confirmButton.setOnClickListener(confirmClickListener);
        resendButton.setOnClickListener(resendClickListener);
        // The dialog is its own dismiss listener, so each way of closing reports to
        // resultListener. Dialog keeps a single dismiss listener, so a later setOnDismissListener
        // call would replace this one, and onDismissed would stop firing.
        setOnDismissListener(this);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Requests a new verification email for this dialog's email, then dismisses at once.
            // Both outcomes of the request are ignored.
            PaletteApi.getInstance(getContext())
                    .requestEmailVerification(email, new PaletteApi.Callback<Void>() {
                        @Override
                        public void onSuccess(Void result) { }

                        @Override
                        public void onError(ApiError error) { }
                    });

            dismiss();
        }
    };

    public final boolean isEmailValid() {
        String pattern = "\\A[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\Z";
        return email.matches(pattern);
    }

    public final boolean isPasswordValid(String password) {
        // Accepts any eight or more characters. '.' does not match line terminators, so a password
        // containing a newline fails. For example, "abcdefgh" passes and the seven-character
        // "abc1234" fails.
        String pattern = "\\A.{8,}\\Z";
        return password.matches(pattern);
    }

    public final void setResultListener(AccountDialogListener resultListener) {
        this.resultListener = resultListener;
    }

    protected final void showProgress() {
        // Rewinds to frame zero first, so each call replays the animation from the start rather
        // than resuming it.
        progressBar.setProgress(0);
        progressBar.playAnimation();
        messageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.INVISIBLE);
        resendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a string resource and leaves confirm visible, so the user can always close the dialog
     * after an error.
     */
    public final void showError(int messageRes) {
        messageView.setText(messageRes);
        messageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Package-private counterpart of showError for raw text, such as a message from the server. It
     * uses the same visibility layout.
     */
    final void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        resendButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // With no listener set, dismissal reports nothing.
        if(resultListener != null) {
            resultListener.onDismissed(verified);
        }
    }

    @Override
    public final void setTitle(int titleRes) {
        titleView.setText(titleRes);
    }

    public interface AccountDialogListener {
        void onDismissed(boolean resultOk);
    }
}
