/*
 * Shows the signed-in user's saved payment card and lets them replace or remove it. Each show()
 * fetches the card through PaletteApi; while loading, the form is hidden behind a progress
 * animation, and a failed fetch shows an error panel whose Retry repeats the fetch. A loaded card
 * is displayed masked in read-only fields. Update clears and enables the fields, and Confirm
 * checks them locally before handing tokenisation to a new PaymentUpdateDialog, whose callbacks
 * either show an error under the form or redisplay the new card. With no card on file the form
 * opens straight into entry mode without a Cancel button.
 */
package com.zalbevia.pico.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.CardDetails;
import com.zalbevia.pico.model.PaymentCard;
import com.zalbevia.pico.ui.view.UnderlineButton;
import com.zalbevia.pico.util.StripeTokenRequest;
import com.zalbevia.pico.util.card.CardExpiryFormatter;
import com.zalbevia.pico.util.card.CardNumberFormatter;
import com.zalbevia.pico.util.card.CardTypes;

/**
 * Registered as the CardTypeListener of the number field's formatter, so brand changes typed into
 * that field reach setCardType.
 */
public class ManagePaymentDialog extends Dialog implements CardNumberFormatter.CardTypeListener {

    /**
     * Created on first use by showRemoveCardDialog and reused for later taps, so its listener is
     * attached only once.
     */
    private DeletePaymentDialog removeCardDialog = null;
    /**
     * Static, so one flag covers every instance; while it is set the close button does nothing.
     * showFormError and clearError reset it to false.
     */
    private static boolean isProcessing;

    private View formLayout;
    private LottieAnimationView progress;
    private LottieAnimationView loadingAnimation;
    private TextView errorMessage;
    private View loadErrorLayout;
    private TextView loadErrorMessage;
    private UnderlineButton retryButton;
    private View updateButton;
    private View confirmUpdateButton;
    private UnderlineButton cancelUpdateButton;
    private TextView confirmUpdateLabel;
    private UnderlineButton removeCardButton;
    private AppCompatEditText cardNameField;
    private AppCompatEditText cardNumberField;
    private AppCompatEditText cardExpiryField;
    private AppCompatEditText cardSecurityField;

    /**
     * Last card passed to fillCardDetails; Cancel redisplays it to leave entry mode.
     */
    private PaymentCard savedCard;

    private View.OnClickListener closeListener = new View.OnClickListener() {
        public void onClick(View view) {
            if (isProcessing) {
                return;
            }

            dismiss();
        }
    };

    /**
     * Retry sits in the load error panel and reruns the whole fetch, including the sign-in check.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            loadCard();
        }
    };

    /**
     * Enters entry mode with Cancel available, since a card is already on file to return to.
     */
    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setUpdateMode(true);
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submitCard();
        }
    };

    private View.OnClickListener removeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showRemoveCardDialog();
        }
    };

    /**
     * Cancel is made visible only by setUpdateMode(true), reached from Update, which
     * fillCardDetails shows; so savedCard holds the card to restore.
     */
    private View.OnClickListener cancelUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            fillCardDetails(savedCard);
        }
    };

    @SuppressWarnings("ConstantConditions")
    public ManagePaymentDialog(Context context) {
        super(context, R.style.AppTheme_Dialog);
        setContentView(R.layout.dialog_manage_payment);

        // SET UP WINDOW PROPERTIES
        if (getWindow() != null) {
            // Slide-up window animation, plus a half-strength dim of the screen behind the dialog.
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        findViewById(R.id.btnClose).setOnClickListener(closeListener);
        formLayout = findViewById(R.id.lyt_form);
        progress = findViewById(R.id.progress);
        loadingAnimation = findViewById(R.id.aniLoading);
        errorMessage = findViewById(R.id.lbl_error_message);
        loadErrorLayout = findViewById(R.id.lytLoadError);
        loadErrorMessage = findViewById(R.id.lblLoadErrorMessage);
        retryButton = findViewById(R.id.btnRetry);
        updateButton = findViewById(R.id.btnUpdate);
        confirmUpdateButton = findViewById(R.id.btnConfirmUpdate);
        cancelUpdateButton = findViewById(R.id.btnCancelUpdate);
        removeCardButton = findViewById(R.id.btnRemoveCard);
        confirmUpdateLabel = findViewById(R.id.lblConfirmUpdateButton);
        cardNameField = findViewById(R.id.itemCardName);
        cardNumberField = findViewById(R.id.itemCardNumber);
        cardExpiryField = findViewById(R.id.itemCardExp);
        cardSecurityField = findViewById(R.id.itemCardSecurity);

        // Set one line field types
        cardNameField.setSingleLine(true);
        cardNumberField.setSingleLine(true);
        cardExpiryField.setSingleLine(true);
        cardSecurityField.setSingleLine(true);

        initListeners();
    }

    private void initListeners() {
        retryButton.setOnClickListener(retryListener);
        // The number formatter is given this dialog as its CardTypeListener; the expiry formatter
        // works on its own field alone.
        cardNumberField.addTextChangedListener(new CardNumberFormatter(cardNumberField, this));
        cardExpiryField.addTextChangedListener(new CardExpiryFormatter(cardExpiryField));
        updateButton.setOnClickListener(updateListener);
        confirmUpdateButton.setOnClickListener(confirmListener);
        removeCardButton.setOnClickListener(removeListener);
        cancelUpdateButton.setOnClickListener(cancelUpdateListener);
    }

    private void loadCard() {
        // A signed-out user has no card to fetch, so the dialog closes instead.
        if (!PaletteApi.getInstance(getContext()).isSignedIn()) {
            dismiss();
            return;
        }

        showProgress(true);

        PaletteApi.getInstance(getContext()).fetchPaymentMethod(new PaletteApi.Callback<PaymentCard>() {
            @Override
            public void onSuccess(PaymentCard payload) {
                // onCardLoaded runs before the form is revealed, so the fields are already filled
                // or cleared when showProgress(false) makes them visible.
                onCardLoaded(payload);
                showProgress(false);
            }

            @Override
            public void onError(ApiError error) {
                // Network failures get their own message, and every other error code shares a
                // generic one. Either way the form stays hidden until a Retry succeeds.
                if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                    showLoadError(R.string.network_error_message);
                } else {
                    showLoadError(R.string.something_went_wrong);
                }
            }
        });
    }

    private void showRemoveCardDialog() {
        if (removeCardDialog == null) {
            removeCardDialog = new DeletePaymentDialog(getContext());
            removeCardDialog.setListener(new DeletePaymentDialog.Listener() {
                @Override
                public void onGotIt() {
                    // Puts the form into add mode without Cancel, the same state as when no card
                    // is on file.
                    setUpdateMode(false);
                }
            });
        }
        removeCardDialog.show();
    }

    private void submitCard() {
        // The checks below run in field order and stop at the first failure, so only one message
        // shows at a time.
        final String cardHolder = String.valueOf(cardNameField.getText());
        // Spaces are stripped before validation and tokenisation, e.g. "4242 4242 4242 4242"
        // becomes "4242424242424242".
        final String cardNumber = String.valueOf(cardNumberField.getText()).replace(String.valueOf(' '), "");
        final String cardExpiration = String.valueOf(cardExpiryField.getText());
        final String cardCvc = String.valueOf(cardSecurityField.getText());

        // Ensure all payment fields are valid before attempting to proceed
        if (cardHolder.isEmpty()) {
            showFormError(R.string.payment_no_card_holder_name);
            return;
        }

        if (cardNumber.isEmpty()) {
            showFormError(R.string.payment_no_card_number);
            return;
        }

        if (!CardTypes.isValidNumber(cardNumber)) {
            showFormError(R.string.payment_bad_card_number);
            return;
        }

        if (cardExpiration.isEmpty()) {
            showFormError(R.string.payment_no_expiration);
            return;
        }

        if (!CardTypes.isValidExpiry(cardExpiration)) {
            showFormError(R.string.payment_bad_expiration);
            return;
        }

        // Parsing happens only after isValidExpiry has accepted the text. It takes the parts on
        // either side of the slash, so "04/27" gives month 4 and year 27. Text without a slash, or
        // with non-digit parts, would throw here.
        final String[] tokens = cardExpiration.split(String.valueOf('/'));
        final int expiryMonth = Integer.parseInt(tokens[0]);
        final int expiryYear = Integer.parseInt(tokens[1]);

        if (cardCvc.isEmpty()) {
            showFormError(R.string.payment_no_security);
            return;
        }

        // Only a lower bound is checked: "12" is rejected, while "123" and "1234" pass.
        if (cardCvc.length() < 3) {
            showFormError(R.string.payment_bad_security);
            return;
        }

        // Clears any earlier message and resets isProcessing before the update dialog opens.
        clearError("");

        // A new PaymentUpdateDialog is made on each submit. It runs the token request through
        // requestToken and reports the result back through the callbacks below.
        final PaymentUpdateDialog updateDialog = new PaymentUpdateDialog(getContext());
        updateDialog.setListener(new PaymentUpdateDialog.Listener() {
            @Override
            public void requestToken(StripeTokenRequest.TokenCallback callback) {
                // The entered values were captured as final locals at submit time, so the token is
                // built from what was typed then, even if the fields change later.
                StripeTokenRequest.createToken(new CardDetails(
                        cardNumber, expiryMonth, expiryYear, cardCvc, cardHolder
                ), callback);
            }

            @Override
            public void onTokenError(StripeTokenRequest.ErrorKind error) {
                int messageRes;
                // Card rejections and rate limits get specific messages; any other kind falls back
                // to the generic one.
                switch (error) {
                    case Card:
                        messageRes = R.string.invalid_card_message;
                        break;
                    case RateLimit:
                        messageRes = R.string.verify_account_limit_exceed;
                        break;
                    default:
                        messageRes = R.string.something_went_wrong;
                        break;
                }

                showFormError(messageRes);
            }

            @Override
            public void onFailure(ApiError error) {
                int messageRes;
                // Server-side failures are checked in order: network first, then invalid card,
                // then limit exceeded, and anything else gets the generic message.
                if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                    messageRes = R.string.network_error_message;
                } else {
                    if (error.code.equals(ApiError.ErrorCodes.invalidCard)) {
                        messageRes = R.string.manage_card_invalid_card_message;
                    } else if (error.code.equals(ApiError.ErrorCodes.limitExceeded)) {
                        messageRes = R.string.verify_account_limit_exceed;
                    } else {
                        messageRes = R.string.something_went_wrong;
                    }
                }

                showFormError(messageRes);
            }

            @Override
            public void onPaymentInfo(PaymentCard newCard) {
                // Redisplays the fields read-only with the new card, which also makes it the
                // savedCard that Cancel returns to.
                fillCardDetails(newCard);
            }
        });

        updateDialog.show();
    }

    @Override
    public void show() {
        // Every show refetches the card, so reopening the dialog reflects any change made in the
        // meantime.
        super.show();
        loadCard();
    }

    private void onCardLoaded(PaymentCard card) {
        // A null card means nothing is on file, so the form opens empty, labelled for adding,
        // without Cancel.
        if (card == null) {
            setUpdateMode(false);
            return;
        }

        fillCardDetails(card);
    }

    private void fillCardDetails(PaymentCard card) {
        // clearError runs first because it shows Confirm and hides Update; the visibility lines
        // after it override that for the read-only view.
        clearError("");
        savedCard = card;
        updateButton.setVisibility(View.VISIBLE);
        confirmUpdateButton.setVisibility(View.INVISIBLE);
        cancelUpdateButton.setVisibility(View.INVISIBLE);
        removeCardButton.setVisibility(View.VISIBLE);

        // A holder name equal to the literal text "null" is shown as "-".
        cardNameField.setText(
                card.holderName.equals("null") ? "-" : card.holderName
        );

        // Switched to the text class while the masked number is shown; setUpdateMode puts back the
        // number class for entry.
        cardNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
        final String hiddenNumber = "•••• •••• •••• " + card.last4;
        cardNumberField.setText(hiddenNumber);

        // The year is reduced modulo 2000 and the month isn't padded, so month 4 of 2027 shows as
        // "4/27".
        final String expiry = card.expMonth + "/" + card.expYear % 2000;
        cardExpiryField.setText(expiry);

        final String hidden = "•••";
        cardSecurityField.setText(hidden);

        cardNameField.setEnabled(false);
        cardNumberField.setEnabled(false);
        cardExpiryField.setEnabled(false);
        cardSecurityField.setEnabled(false);

        // The icons follow the saved card's brand string, as mapped by CardTypes.parseCardType.
        setCardType(CardTypes.parseCardType(card.brand));
    }

    @SuppressWarnings("ConstantConditions")
    private void setUpdateMode(boolean allowCancel) {
        updateButton.setVisibility(View.INVISIBLE);
        confirmUpdateButton.setVisibility(View.VISIBLE);
        cancelUpdateButton.setVisibility(allowCancel ? View.VISIBLE : View.INVISIBLE);
        removeCardButton.setVisibility(View.INVISIBLE);

        confirmUpdateLabel.setText(allowCancel ? R.string.update_details : R.string.add_new_details);

        cardNameField.setText("");
        cardNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNumberField.setText("");
        cardExpiryField.setText("");
        cardSecurityField.setText("");
        // Resets the brand icons, since the number field is now empty.
        setCardType(CardTypes.CardBrand.Unknown);

        cardNameField.setEnabled(true);
        cardNumberField.setEnabled(true);
        cardExpiryField.setEnabled(true);
        cardSecurityField.setEnabled(true);
    }

    /**
     * Hides the load error panel in both states, so a retry that starts loading also clears the
     * previous error.
     */
    final void showProgress(boolean loading) {
        formLayout.setVisibility(loading ? View.INVISIBLE : View.VISIBLE);
        loadErrorLayout.setVisibility(View.INVISIBLE);
        if (loading) {
            progress.playAnimation();
        }
        progress.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
    }

    final void showLoadError(int errorMessage) {
        formLayout.setVisibility(View.INVISIBLE);
        progress.setVisibility(View.INVISIBLE);
        loadErrorLayout.setVisibility(View.VISIBLE);
        loadErrorMessage.setText(errorMessage);
    }

    /**
     * Leaves Confirm visible and Update hidden so the user can correct the fields and submit
     * again.
     */
    final void showFormError(int messageRes) {
        isProcessing = false;
        errorMessage.setText(messageRes);
        errorMessage.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.INVISIBLE);
        updateButton.setVisibility(View.INVISIBLE);
        confirmUpdateButton.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the same visibility changes as showFormError but with the given text, so passing ""
     * blanks the message while the label stays visible.
     */
    final void clearError(String error) {
        isProcessing = false;
        errorMessage.setText(error);
        errorMessage.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.INVISIBLE);
        updateButton.setVisibility(View.INVISIBLE);
        confirmUpdateButton.setVisibility(View.VISIBLE);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void setCardType(CardTypes.CardBrand brand) {
        cardNumberField.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, CardTypes.getCardIcon(brand), 0
        );

        cardSecurityField.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, CardTypes.getCvcIcon(brand), 0
        );
    }
}
