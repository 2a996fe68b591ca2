/*
 * Base view for authentication dialog pages. It inflates a shared frame (close button, header,
 * confirm button, error label, Lottie loader, load-error panel with retry, footer link) and asks
 * subclasses to inflate their own fields into the form container and build the footer text. A
 * confirm tap runs the subclass's validateInput. If that passes, startLoading locks input and
 * starts the looping loader, and submit then sends the request. The subclass's result callback
 * must then call showSuccess, showErrorResId, showErrorText or showFormState; each of these
 * unlocks input, directly or once the success animation ends. Results leave through the
 * FormListener set with setOnResultListener.
 */
package com.zalbevia.pico.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;

public abstract class AuthFormView extends FrameLayout {

    private View formLayout;
    private LottieAnimationView progressView;
    private FrameLayout formContainer;

    private View confirmButton;
    private TextView errorText;

    private LottieAnimationView loadingView;

    private View loadErrorLayout;
    private TextView loadErrorText;
    private UnderlineButton retryButton;

    private TextView secondaryText;

    private final Handler uiHandler = new Handler();
    private FormListener resultListener;

    /**
     * The intro plays once up to frame animEndFrame, then loops between these two frames until a
     * result arrives.
     */
    private static int animStartFrame = 0;
    private static int animEndFrame = 20;

    /**
     * Static, so one flag is shared by every AuthFormView instance. While it is true, the close
     * button, confirm button and footer link ignore taps; the retry button does not.
     */
    private static boolean inputLocked;

    public AuthFormView(Context context) {
        this(context, null);
    }

    public AuthFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_authentication_dialog_form_page, this, true);

        ImageView closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeClickListener);

        formLayout = findViewById(R.id.lyt_form);

        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(confirmClickListener);

        loadingView = findViewById(R.id.aniLoading);
        errorText = findViewById(R.id.lbl_error_message);

        loadErrorLayout = findViewById(R.id.lytLoadError);
        loadErrorText = findViewById(R.id.lblLoadErrorMessage);
        retryButton = findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(retryClickListener);

        secondaryText = findViewById(R.id.lblSecondaryText);
        // These subclass hooks, and createFormView below, run inside this constructor before the
        // subclass's own field initializers. Fields assigned in createFormView or read by
        // createFooterText must have no initializer, or it would overwrite them once super
        // returns.
        setupSecondaryText();

        formContainer = findViewById(R.id.form_container);

        progressView = findViewById(R.id.progress);

        createFormView(context);
    }

    private void setupSecondaryText() {
        SpannableString text = createFooterText(linkSpan);
        // A null footer leaves the layout's own text in place, and no link handling is installed.
        if (text == null) {
            return;
        }
        secondaryText.setText(text);
        // LinkMovementMethod is what routes taps to linkSpan; the transparent highlight hides the
        // tint it would otherwise paint on a pressed link.
        secondaryText.setMovementMethod(LinkMovementMethod.getInstance());
        secondaryText.setHighlightColor(Color.TRANSPARENT);
    }

    private void playSuccessAnimation() {
        loadingView.setVisibility(VISIBLE);
        // Removing the listeners first drops the intro's loop-restart listener, which would
        // otherwise restart the loop when this run ends.
        loadingView.removeAllAnimatorListeners();
        loadingView.pauseAnimation();
        loadingView.setRepeatCount(0);
        // Playing once from the current progress to the end continues from wherever the loop was
        // instead of jumping back; paused at 0.3, it runs from 0.3 to 1.
        loadingView.setMinAndMaxProgress(loadingView.getProgress(), 1);

        loadingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                //No-op
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingView.removeAllAnimatorListeners();
                // The form is restored and input unlocked before onAnimationDone, so the host is
                // told only after the UI is back in its idle state.
                showFormState();
                if (resultListener != null) {
                    resultListener.onAnimationDone();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //No-op
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //No-op
            }
        });
        loadingView.playAnimation();
    }

    private void playIntroAnimation() {
        loadingView.setVisibility(VISIBLE);
        // The first run stops at frame animEndFrame (20) and plays once, since no repeat count is
        // set here.
        loadingView.setMaxFrame(animEndFrame);
        // Drops a listener left by an earlier load that ended in an error before its intro did.
        loadingView.removeAllAnimatorListeners();
        loadingView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                loadingView.removeAllAnimatorListeners();
                // After the first pass, the loop becomes infinite over frames 0 to 20. It keeps
                // running until playSuccessAnimation takes over; the error and form states only
                // hide the view.
                loadingView.setRepeatCount(ValueAnimator.INFINITE);
                loadingView.setMinAndMaxFrame(animStartFrame, animEndFrame);
                loadingView.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                //no-op
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                //no-op
            }
        });
        loadingView.playAnimation();
    }

    final void showSuccess() {
        playSuccessAnimation();
    }

    protected abstract boolean validateInput();

    final void notifyClose() {
        if (resultListener != null) {
            resultListener.onClose();
        }
    }

    protected abstract void createFormView(Context context);

    final FrameLayout getFormContainerView() {
        return formContainer;
    }

    protected abstract SpannableString createFooterText(ClickableSpan span);

    protected final boolean isValidEmail(String email) {
        return email.matches("\\A[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}\\Z");
    }

    /**
     * Accepts any eight or more characters: "abcdefgh" passes and "abcdefg" fails. No character
     * classes are required.
     */
    protected final boolean isValidPassword(String password) {
        return password.matches("\\A.{8,}\\Z");
    }

    protected abstract void onRetryClick();

    protected abstract void onFooterLinkClick();

    protected abstract void resetFields();

    final void notifyEmailSubmitted(String email) {
        if (resultListener != null) {
            resultListener.onEmailSubmitted(email);
        }
    }

    protected abstract void clearFieldErrors();

    final void restoreFormState() {
        showFormState();
    }

    final void setConfirmBtnText(int resId) {
        ((TextView) findViewById(R.id.lblConfirmButton)).setText(resId);
    }

    final void setConfirmBtnText(String text) {
        ((TextView) findViewById(R.id.lblConfirmButton)).setText(text);
    }

    final void setHeaderText(int resId) {
        ((TextView) findViewById(R.id.lblHeader)).setText(resId);
    }

    final void setHeaderText(String text) {
        ((TextView) findViewById(R.id.lblHeader)).setText(text);
    }

    public final void setOnResultListener(FormListener listener) {
        this.resultListener = listener;
    }

    /**
     * Switches between the form and the progress animation and always hides the load-error panel,
     * so it also serves to leave the showLoadError state.
     */
    final void setUiLoading(boolean isLoading) {
        formLayout.setVisibility(isLoading ? INVISIBLE : VISIBLE);
        loadErrorLayout.setVisibility(INVISIBLE);
        if (isLoading) {
            progressView.playAnimation();
        }
        progressView.setVisibility(isLoading ? VISIBLE : INVISIBLE);
    }

    /**
     * Restores the idle form first, which unlocks input and clears field errors, then lets the
     * subclass refill its fields.
     */
    final void resetAndReload() {
        restoreFormState();
        resetFields();
    }

    final void showLoadError(int messageResId) {
        formLayout.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        loadErrorLayout.setVisibility(VISIBLE);
        loadErrorText.setText(messageResId);
    }

    /**
     * Locking comes first so the confirm, close and footer handlers ignore taps until a result
     * method unlocks input.
     */
    final void startLoading() {
        inputLocked = true;
        errorText.setVisibility(INVISIBLE);
        confirmButton.setVisibility(INVISIBLE);
        playIntroAnimation();
        clearFieldErrors();
    }

    /**
     * Ends a load with a message. Input unlocks, the loader is hidden with its loop listener still
     * attached, and the confirm button returns so the user can try again.
     */
    final void showErrorResId(int resId) {
        inputLocked = false;
        errorText.setText(resId);
        errorText.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    final void showErrorText(String text) {
        inputLocked = false;
        errorText.setText(text);
        errorText.setVisibility(VISIBLE);
        loadingView.setVisibility(INVISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    protected abstract void submit();

    /**
     * Idle state with no message. It runs after the success animation and is called by subclasses
     * whose result leads elsewhere.
     */
    final void showFormState() {
        inputLocked = false;
        errorText.setVisibility(INVISIBLE);
        loadingView.setVisibility(INVISIBLE);
        confirmButton.setVisibility(VISIBLE);
        clearFieldErrors();
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close is ignored while a submission is running.
            if (inputLocked) {
                return;
            }
            if (resultListener != null) {
                resultListener.onClose();
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (inputLocked) {
                return;
            }
            // validateInput shows its own error when it returns false, so nothing is locked or
            // sent.
            if (!validateInput()) {
                return;
            }
            // startLoading must come before submit so input is locked before the request's
            // callback can unlock it.
            startLoading();
            submit();
        }
    };

    private final ClickableSpan linkSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            // Footer taps are ignored while a request runs; otherwise the subclass hook runs
            // before the host is told to switch forms.
            if (inputLocked) {
                return;
            }
            onFooterLinkClick();
            if (resultListener != null) {
                resultListener.onSwitch();
            }
        }
    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetryClick();
        }
    };

    /**
     * Callbacks to the host: onClose from the close button or notifyClose, onAnimationDone after
     * the success animation, onEmailSubmitted with an address a subclass passes on, and onSwitch
     * from the footer link.
     */
    public interface FormListener {
        void onClose();

        void onAnimationDone();

        void onEmailSubmitted(String email);

        void onSwitch();
    }
}
