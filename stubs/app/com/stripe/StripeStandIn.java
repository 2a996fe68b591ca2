/*
 * STAND-IN for the Stripe payment service (card tokenising and payment confirmation), which can't
 * be had here. No network: it checks that a card is well formed and returns a token that carries
 * the card's public facts (brand, last four digits, expiry, holder name; never the number or CVC)
 * as base64url JSON after "tok_"; the account server's stand-in reads them back with retrieveCard,
 * as a server asks Stripe for a token's card. Every charge (charge, and payment confirmation for
 * 3-D Secure) is declined unless a test's own call to setPaymentsApproved sets it; nothing else
 * sets it.
 */
package com.stripe;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public final class StripeStandIn {

    public interface TokenCallback {
        void onToken(String token);

        /** kind: "card_error" for a card that is not well formed. */
        void onError(String kind, String message);
    }

    public interface ConfirmCallback {
        /** errorMessage null: the payment went through. */
        void onResult(String errorMessage);
    }

    private static volatile boolean paymentsApproved = false;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private StripeStandIn() {
    }

    /** For tests only: whether charges and payment confirmations are paid (default: declined). */
    public static void setPaymentsApproved(boolean approved) {
        paymentsApproved = approved;
    }

    /** Tokenises a card; the callback runs on the main thread. expYear may have two or four digits. */
    public static void createCardToken(String number, int expMonth, int expYear, String cvc, String name,
                                       TokenCallback callback) {
        final int year = expYear < 100 ? 2000 + expYear : expYear;
        final String problem = check(number, expMonth, year, cvc);
        if (problem != null) {
            mainHandler.post(() -> callback.onError("card_error", problem));
            return;
        }
        final String token;
        try {
            JSONObject card = new JSONObject();
            card.put("brand", brandOf(number));
            card.put("last4", number.substring(number.length() - 4));
            card.put("exp_month", expMonth);
            card.put("exp_year", year);
            card.put("name", name);
            token = "tok_" + Base64.encodeToString(card.toString().getBytes(StandardCharsets.UTF_8),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (JSONException e) {
            mainHandler.post(() -> callback.onError("api_error", e.getMessage()));
            return;
        }
        mainHandler.post(() -> callback.onToken(token));
    }

    /**
     * The card facts a token of createCardToken carries (brand, last4, exp_month, exp_year, name),
     * or null when the text is no such token.
     */
    public static JSONObject retrieveCard(String token) {
        if (token == null || !token.startsWith("tok_")) {
            return null;
        }
        try {
            byte[] json = Base64.decode(token.substring(4), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            JSONObject card = new JSONObject(new String(json, StandardCharsets.UTF_8));
            return card.has("last4") ? card : null;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    /**
     * Charges the card behind a token the amount (smallest unit of the currency; 0 checks the card
     * for a trial); true when it was paid. Declined unless setPaymentsApproved(true) was called.
     */
    public static boolean charge(String token, int amount, String currency) {
        return paymentsApproved && retrieveCard(token) != null && amount >= 0 && currency != null;
    }

    /** Confirms a payment that needs the customer's authentication; the callback runs on the main thread. */
    public static void confirmPayment(String paymentMethodId, String clientSecret, ConfirmCallback callback) {
        final boolean approved = paymentsApproved && paymentMethodId != null && clientSecret != null;
        mainHandler.post(() -> callback.onResult(approved ? null : "Your card was declined."));
    }

    private static String check(String number, int month, int year, String cvc) {
        if (number == null || !number.matches("[0-9]{12,19}") || !luhn(number)) {
            return "Your card number is incorrect.";
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
            return "Your card's expiration date is incorrect.";
        }
        // Any brand takes 3 or 4 digits; Stripe wants 4 for American Express, 3 otherwise.
        if (cvc == null || !cvc.matches("[0-9]{3,4}")) {
            return "Your card's security code is incorrect.";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        boolean twice = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice && (digit *= 2) > 9) {
                digit -= 9;
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    private static String brandOf(String number) {
        if (number.startsWith("4")) {
            return "Visa";
        }
        if (number.startsWith("34") || number.startsWith("37")) {
            return "American Express";
        }
        int two = Integer.parseInt(number.substring(0, 2));
        int four = Integer.parseInt(number.substring(0, 4));
        if ((two >= 51 && two <= 55) || (four >= 2221 && four <= 2720)) {
            return "MasterCard";
        }
        if (four == 6011 || two == 65) {
            return "Discover";
        }
        // JCB, Diners Club and UnionPay numbers end up here; Stripe names those brands.
        return "Unknown";
    }
}
