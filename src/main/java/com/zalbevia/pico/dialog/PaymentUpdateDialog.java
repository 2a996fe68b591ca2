/*
 * Replaces the user's saved payment card. Confirm or retry calls startPayment, which fetches any
 * existing payment method and removes it if present. It then asks the listener for a Stripe token,
 * sends that token with setPaymentMethod, plays the success animation and passes the new card to
 * listener.onPaymentInfo. Every API error closes the dialog and goes to onFailure, and token
 * errors go to onTokenError. A static busy flag, set in startLoading, blocks close, confirm and
 * retry while a run is active. resetViews clears it, either on success or through show().
 */
package com.zalbevia.pico.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.PaymentCard;
import com.zalbevia.pico.util.StripeTokenRequest;

public class PaymentUpdateDialog extends Dialog {

    /**
     * requestToken is the only way the dialog obtains a token; the other methods report the
     * outcome.
     */
    public interface Listener {
        void onTokenError(final StripeTokenRequest.ErrorKind errorKind);
        void onPaymentInfo(final PaymentCard paymentCard);
        void requestToken(final StripeTokenRequest.TokenCallback callback);
        void onFailure(final ApiError error);
    }

    private View confirmButton;
    private LottieAnimationView loader;
    private View retryLayout;

    /**
     * May be null; every use checks it, and requestAndSaveToken does nothing when it is null.
     */
    private PaymentUpdateDialog.Listener listener;

    /**
     * Left at 0, so the repeating loop covers frames 0 to 20.
     */
    private static int loopStartFrame;
    private static int loopEndFrame = 20;

    /**
     * Static, so it is shared by every instance of this dialog. The error paths close the dialog
     * without clearing it, and the next show() resets it.
     */
    private static boolean busy = false;

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (busy) {
                // Do not allow dismissing while the purchase is running
                return;
            }

            dismiss();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (busy) {
                return;
            }

            startPayment();
        }
    };

    /**
     * The loader's initial visibility comes from the layout; show() sets all three views to their
     * idle state before display.
     */
    public PaymentUpdateDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);

        setContentView(R.layout.dialog_confirm_update_payment);

        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        ImageView closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(closeListener);

        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(confirmListener);

        loader = findViewById(R.id.aniLoading);

        retryLayout = findViewById(R.id.lytRetry);
    }

    public final void setListener(final PaymentUpdateDialog.Listener listener) {
        this.listener = listener;
    }

    /**
     * Applies the same busy guard as the confirm button before starting a new run.
     */
    public final void onRetryBtnClick(final View view) {
        if (busy) {
            return;
        }
        startPayment();
    }

    /**
     * Finishes the loader from its current progress to the end without looping. Only then does it
     * reset the views, report the card and close, so the listener hears of the card after the
     * animation.
     */
    private void playSuccess(final PaymentCard paymentCard) {

        loader.setVisibility(View.VISIBLE);

        loader.removeAllAnimatorListeners();
        loader.pauseAnimation();
        loader.setRepeatCount(0); // Disable looping
        loader.setMinAndMaxProgress(loader.getProgress(), 1f);
        loader.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                loader.removeAllAnimatorListeners();

                resetViews();

                if (listener != null) {
                    listener.onPaymentInfo(paymentCard);
                }
                dismiss();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        loader.playAnimation();
    }

    /**
     * Plays up to loopEndFrame once, then loops loopStartFrame to loopEndFrame forever until
     * playSuccess replaces the listener.
     */
    private void playLoadingLoop() {
        loader.setVisibility(View.VISIBLE);
        loader.setMaxFrame(loopEndFrame);
        loader.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                loader.removeAllAnimatorListeners();
                loader.setRepeatCount(LottieDrawable.INFINITE);
                loader.setMinAndMaxFrame(loopStartFrame, loopEndFrame);
                loader.playAnimation();
            }

            @Override
            public void onAnimationCancel(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {
            }
        });
        loader.playAnimation();
    }

    private void requestAndSaveToken() {
        if (listener != null) {
            this.listener.requestToken(new StripeTokenRequest.TokenCallback() {
                @Override
                public void onError(final StripeTokenRequest.ErrorKind errorKind) {
                    // Closes first and then checks the listener again, because it may have changed
                    // while the token was requested.
                    dismiss();
                    if (listener == null) {
                        return;
                    }
                    listener.onTokenError(errorKind);
                }

                @Override
                public void onSuccess(final String stripeToken) {
                    // Success goes to playSuccess, which reports the card; failure closes the
                    // dialog and reports the ApiError.
                    PaletteApi paletteApi = PaletteApi.getInstance(getContext());
                    paletteApi.setPaymentMethod(stripeToken, new PaletteApi.Callback<PaymentCard>() {
                        @Override
                        public void onSuccess(final PaymentCard data) {
                            playSuccess(data);
                        }

                        @Override
                        public void onError(final ApiError error) {
                            dismiss();
                            if (listener != null) {
                                listener.onFailure(error);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Sets busy before any network call, so a second tap during the fetch is ignored.
     */
    private void startLoading() {
        busy = true;
        confirmButton.setVisibility(View.INVISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
        playLoadingLoop();
    }

    private void startPayment() {
        startLoading();
        // Check existing Payment method
        PaletteApi paletteApi = PaletteApi.getInstance(getContext());
        paletteApi.fetchPaymentMethod(new PaletteApi.Callback<PaymentCard>() {
            @Override
            public void onSuccess(final PaymentCard data) {
                // A null card means there is no saved method, so the token step runs directly
                // without a remove call.
                if (data != null) {
                    // There is an existing payment method, delete old
                    PaletteApi paletteApi = PaletteApi.getInstance(getContext());
                    paletteApi.removePaymentMethod(new PaletteApi.Callback<PaymentCard>() {
                        @Override
                        public void onSuccess(final PaymentCard data) {
                            requestAndSaveToken();
                        }

                        @Override
                        public void onError(final ApiError error) {
                            dismiss();
                            if (listener != null) {
                                listener.onFailure(error);
                            }
                        }
                    });

                } else {
                    requestAndSaveToken();
                }
            }

            @Override
            public void onError(final ApiError error) {
                dismiss();
                if (listener != null) {
                    listener.onFailure(error);
                }
            }
        });
    }

    /**
     * Clears busy and restores the idle layout: the confirm button is shown, and the loader and
     * retry views are hidden.
     */
    private void resetViews() {
        busy = false;

        loader.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        retryLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Resets before display so that a dialog closed on an error path opens again with busy cleared
     * and the confirm button visible.
     */
    @Override
    public void show() {
        resetViews();
        super.show();
    }
}
