/*
 * Runs sign-in, sign-up, payment card and confirmation pages inside one paged dialog that cannot
 * be cancelled. Each page reports through its own FormListener. Those listeners move the pager to
 * another step, or dismiss and notify the caller's cancel or subscribed listener. Email
 * verification and password reset open secondary dialogs that are created on first use and then
 * reused. Payments that need extra action go out through PaymentConfirmationListener, and their
 * result comes back through onPaymentConfirmed. showPage stores the requested step in a static
 * field, which the sign-in and sign-up completion handlers compare against to decide whether to
 * close or continue to the subscription page.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.view.AuthFormView;
import com.zalbevia.pico.ui.view.CheckoutConfirmationView;
import com.zalbevia.pico.ui.view.CheckoutPager;
import com.zalbevia.pico.ui.view.PaymentCardView;
import com.zalbevia.pico.ui.view.SignInFormView;
import com.zalbevia.pico.ui.view.SignUpFormView;
import com.zalbevia.pico.ui.view.VerifyAccountDialog;
import com.zalbevia.pico.util.StripePayments;

public class AuthenticationDialog extends Dialog {

    public interface PaymentConfirmationListener {
        void onConfirmPayment(String paymentMethodId, String clientSecret);
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface SubscribedListener {
        void onSubscribed();
    }

    /**
     * Created on the first reset request and reused afterwards.
     */
    private ForgotPasswordDialog forgotPasswordDialog;
    private CheckoutPager pagerView;
    private SignInFormView signInView;
    private PaymentCardView checkoutView;
    private CheckoutConfirmationView confirmationView;
    private SignUpFormView signUpView;

    /**
     * Sign-in and sign-up share one instance; each submit installs its own form's listener.
     */
    private VerifyAccountDialog verifyAccountDialog;
    private PaymentConfirmationListener paymentConfirmationListener;
    private CancelListener cancelListener;
    private SubscribedListener subscribedListener;

    private final AuthFormView.FormListener signInListener = new AuthFormView.FormListener() {
        @Override
        public void onClose() {
            dismiss();
        }

        @Override
        public void onSwitch() {
            pagerView.setCurrentItem(CheckoutPager.Step.SignUp);
        }

        @Override
        public void onEmailSubmitted(String email) {
            // Created lazily and kept for later submits from either form.
            if(verifyAccountDialog == null) {
                verifyAccountDialog = new VerifyAccountDialog(getContext());
            }
            // The listener is set on every submit, since the sign-up form shares this dialog.
            {
                verifyAccountDialog.setListener(new VerifyAccountDialog.Listener() {
                    @Override
                    public void onVerified() {
                        signInView.signIn();
                    }

                    @Override
                    public void onLater() {
                        dismiss();
                    }
                });
            }

            // Sign-in passes true as the second argument here, while sign-up passes false.
            verifyAccountDialog.open(email, true);
        }

        @Override
        public void onAnimationDone() {
            // onCancel fires on every completed sign-in animation, including the paths that go on
            // to subscription or report a subscription.
            if(cancelListener != null) {
                cancelListener.onCancel();
            }

            // Compares against the step given to the last showPage call. If that step is at or
            // before SignIn by position, the flow ends here. For example, after showPage(SignIn) a
            // finished sign-in closes the dialog, while a later starting step continues.
            if(currentPage.getPosition() <= CheckoutPager.Step.SignIn.getPosition()) {
                dismiss();
            }
            else if(PaletteApi.getInstance(getContext()).hasBasicAccess() ||
                    PaletteApi.getInstance(getContext()).hasFullAccess()) {
                dismiss();
                if(subscribedListener != null) {
                    subscribedListener.onSubscribed();
                }
            }
            else {
                pagerView.setCurrentItem(CheckoutPager.Step.Subscription);
            }
        }
    };

    private final AuthFormView.FormListener signUpListener = new AuthFormView.FormListener() {
        @Override
        public void onClose() {
            dismiss();
        }

        @Override
        public void onSwitch() {
            pagerView.setCurrentItem(CheckoutPager.Step.SignIn);
        }

        @Override
        public void onEmailSubmitted(String email) {
            if(verifyAccountDialog == null) {
                verifyAccountDialog = new VerifyAccountDialog(getContext());
            }
            // The listener is set on every submit, since the sign-in form shares this dialog.
            {
                verifyAccountDialog.setListener(new VerifyAccountDialog.Listener() {
                    @Override
                    public void onVerified() {
                        signUpView.signIn();
                    }

                    @Override
                    public void onLater() { }
                });
            }

            verifyAccountDialog.open(email, false);
        }

        @Override
        public void onAnimationDone() {
            if(cancelListener != null) {
                cancelListener.onCancel();
            }

            // Sign-up has no access check. Past the SignIn position, it always continues to
            // Subscription.
            if(currentPage.getPosition() <= CheckoutPager.Step.SignIn.getPosition()) {
                dismiss();
            }
            else {
                pagerView.setCurrentItem(CheckoutPager.Step.Subscription);
            }
        }
    };

    private final AuthFormView.FormListener checkoutListener = new AuthFormView.FormListener() {
        @Override
        public void onClose() {
            dismiss();
            // The card selection is cleared after dismissal as well as after a finished payment.
            checkoutView.clearSelection();
        }

        @Override
        public void onSwitch() { }

        @Override
        public void onEmailSubmitted(String email) { }

        @Override
        public void onAnimationDone() {
            // A finished payment moves on to the confirmation page instead of closing.
            pagerView.setCurrentItem(CheckoutPager.Step.CheckoutConfirmation);
            checkoutView.clearSelection();
        }
    };

    private final AuthFormView.FormListener confirmationListener = new AuthFormView.FormListener() {
        @Override
        public void onClose() {
            // Closing the confirmation page is also reported as a subscription.
            dismiss();
            if(subscribedListener != null) {
                subscribedListener.onSubscribed();
            }
        }

        @Override
        public void onSwitch() { }

        @Override
        public void onEmailSubmitted(String email) { }

        @Override
        public void onAnimationDone() {
            dismiss();
            if(subscribedListener != null) {
                subscribedListener.onSubscribed();
            }
        }
    };

    /**
     * Because this field is static, every AuthenticationDialog instance shares the value, and it
     * persists across instances.
     */
    private static CheckoutPager.Step currentPage;

    public AuthenticationDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_authentication);
        setCancelable(false);

        if(getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        signInView = new SignInFormView(context);
        signUpView = new SignUpFormView(context);
        checkoutView = new PaymentCardView(context);
        confirmationView = new CheckoutConfirmationView(context);

        signInView.setOnResultListener(signInListener);
        signInView.setForgotPasswordRequestListener(forgotPasswordListener);
        signUpView.setOnResultListener(signUpListener);
        checkoutView.setOnResultListener(checkoutListener);
        checkoutView.setOnPaymentRequiresActionListener(paymentActionListener);
        confirmationView.setOnResultListener(confirmationListener);

        // The four views are handed to the pager in sign-in, sign-up, card, confirmation order.
        pagerView = new CheckoutPager(context, signInView, signUpView, checkoutView, confirmationView);

        FrameLayout container = findViewById(R.id.lytAuthPagerContainer);

        container.addView(pagerView);
    }

    public void onPaymentConfirmed(StripePayments.PaymentResult result) {
        // Passes the result of the externally performed payment confirmation back to the card
        // page.
        checkoutView.handleDeleteResult(result);
    }

    public final void setPaymentConfirmationListener(PaymentConfirmationListener paymentConfirmationListener) {
        this.paymentConfirmationListener = paymentConfirmationListener;
    }

    private final PaymentCardView.PaymentActionListener paymentActionListener
            = new PaymentCardView.PaymentActionListener() {
        @Override
        public void onPaymentRequiresAction(String paymentMethodId, String clientSecret) {
            // When no listener is set, a payment that requires action goes nowhere.
            if(paymentConfirmationListener != null) {
                paymentConfirmationListener.onConfirmPayment(paymentMethodId, clientSecret);
            }
        }
    };

    public final void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public final void setSubscribedListener(SubscribedListener subscribedListener) {
        this.subscribedListener = subscribedListener;
    }

    public final void setSubscriptionPlan(Subscription.ColorSystem colorSystem, String frequency) {
        // The card page gets both the color system and the frequency, while the confirmation page
        // gets only the color system.
        checkoutView.setProduct(colorSystem, frequency);

        confirmationView.setSubscriptionPlan(colorSystem);
    }

    private final SignInFormView.ForgotPasswordListener forgotPasswordListener =
            new SignInFormView.ForgotPasswordListener() {
                @Override
                public void onResetRequested(String email) {
                    // Created on first request and reused, so repeated resets show the same
                    // dialog.
                    if(forgotPasswordDialog == null) {
                        forgotPasswordDialog = new ForgotPasswordDialog(getContext());
                    }

                    forgotPasswordDialog.showForEmail(email);
                }
            };

    public void showPage(CheckoutPager.Step step) {
        // Recorded before show(), which picks the visible page itself. The stored step only
        // affects where sign-in or sign-up completion leads.
        currentPage = step;
        show();
    }

    @Override
    public void show() {
        super.show();

        // The first page depends only on sign-in state: signed-out users see SignIn, and everyone
        // else sees Subscription.
        if(!PaletteApi.getInstance(getContext()).isSignedIn()) {
            //not signed in, so start at the sign in page
            pagerView.setCurrentItem(CheckoutPager.Step.SignIn);
        }
        else {
            pagerView.setCurrentItem(CheckoutPager.Step.Subscription);
        }
    }
}
