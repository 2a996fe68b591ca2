package com.zalbevia.pico.util;

import com.stripe.StripeStandIn;
import com.zalbevia.pico.model.CardDetails;

/**
 * Turns a typed card into a payment token (Stripe), which the account server takes in place of the
 * card itself. The callback runs on the main thread.
 */
public final class StripeTokenRequest {

    public enum ErrorKind {
        /** The card was refused as not valid. */
        Card,
        /** Too many requests. */
        RateLimit,
        /** Any other failure. */
        Api
    }

    public interface TokenCallback {
        void onSuccess(String token);

        void onError(ErrorKind error);
    }

    private StripeTokenRequest() {
    }

    public static void createToken(CardDetails card, TokenCallback callback) {
        // Only the token or an error kind reaches the callback; the card fields are not passed
        // back.
        StripeStandIn.createCardToken(card.number, card.expMonth, card.expYear, card.cvc, card.holderName,
                new StripeStandIn.TokenCallback() {
                    @Override
                    public void onToken(String token) {
                        callback.onSuccess(token);
                    }

                    @Override
                    public void onError(String kind, String message) {
                        // Only these two kinds are told apart. Every other kind becomes Api, and
                        // the message is not passed on.
                        switch (kind) {
                            case "card_error":
                                callback.onError(ErrorKind.Card);
                                break;
                            case "rate_limit_error":
                                callback.onError(ErrorKind.RateLimit);
                                break;
                            default:
                                callback.onError(ErrorKind.Api);
                                break;
                        }
                    }
                });
    }
}
