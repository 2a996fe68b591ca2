package com.zalbevia.pico.util;

import com.stripe.StripeStandIn;

/**
 * Confirms a subscription payment that needs the card holder's authentication (3-D Secure). The
 * result is null when the payment went through, else a PaymentResult with the message to show.
 */
public final class StripePayments {

    public static class PaymentResult {
        public final String message;

        public PaymentResult(String message) {
            this.message = message;
        }
    }

    public interface ResultCallback {
        void onResult(PaymentResult result);
    }

    private StripePayments() {
    }

    public static void confirmPayment(String paymentMethodId, String clientSecret, ResultCallback callback) {
        // A null error message means success and reaches the callback as null; any other message
        // is wrapped for display.
        StripeStandIn.confirmPayment(paymentMethodId, clientSecret,
                errorMessage -> callback.onResult(errorMessage == null ? null : new PaymentResult(errorMessage)));
    }
}
