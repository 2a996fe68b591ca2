package com.zalbevia.pico.ui.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.stripe.StripeStandIn;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.model.CardDetails;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.util.StripeTokenRequest;

import org.robolectric.shadows.ShadowDialog;

import java.util.function.Consumer;

/**
 * Test fixture for the subscription tests: a subscription paid for by the test's own call to the
 * billing stand-in, made through the app's own PaletteApi, and the small view helpers the tests share.
 */
public final class Subscriber {
    private Subscriber() {
    }

    /** Subscribes to the product's plan of that interval with a Visa card, the charge set to pay. */
    public static Subscription subscribePaid(Context context, Subscription.ColorSystem product,
                                             Plan.PlanInterval interval) {
        PaletteApi api = PaletteApi.getInstance(context);
        Plan plan = null;
        // The last plan with the interval wins. If none matches, plan stays null and the next line
        // fails with a NullPointerException.
        for (Plan each : Subscriber.<java.util.List<Plan>>await(cb -> api.fetchPlans(product.toString(), "us", cb))) {
            plan = each.getBillingPeriod() == interval ? each : plan;
        }
        String planCode = plan.getPlanCode();
        // Held in a one-slot array so the callback can set it.
        String[] token = {null};
        StripeTokenRequest.createToken(new CardDetails("4242424242424242", 12, 30, "123", "Tess Tester"),
                new StripeTokenRequest.TokenCallback() {
                    public void onSuccess(String t) {
                        token[0] = t;
                    }

                    public void onError(StripeTokenRequest.ErrorKind error) {
                        throw new AssertionError(error);
                    }
                });
        Host.waitFor(() -> token[0] != null);
        // Set after the card token is made and before subscribing; the test's tearDown clears it
        // again.
        StripeStandIn.setPaymentsApproved(true);
        Subscription subscription = await(cb -> api.subscribe(planCode, token[0], new PaletteApi.PaymentCallback() {
            public void onComplete(Subscription s) {
                cb.onSuccess(s);
            }

            public void onRequiresAuth(Subscription s, String paymentMethodId, String clientSecret) {
                // Payment is expected to complete without authentication; an authentication step
                // fails the test.
                throw new AssertionError("no authentication expected");
            }

            public void onError(ApiError error) {
                cb.onError(error);
            }
        }));
        // Refreshes the profile so access checks that follow see the new subscription.
        Subscriber.<Void>await(api::refreshProfile);
        return subscription;
    }

    /** Runs an API call and waits for its answer; an error fails the test. */
    @SuppressWarnings("unchecked")
    public static <T> T await(Consumer<PaletteApi.Callback<T>> call) {
        // Slot 0 holds the value and slot 1 the error. done is kept apart because a Void call
        // succeeds with a null value.
        Object[] result = {null, null};
        boolean[] done = {false};
        call.accept(new PaletteApi.Callback<T>() {
            public void onSuccess(T value) {
                result[0] = value;
                done[0] = true;
            }

            public void onError(ApiError error) {
                result[1] = error;
                done[0] = true;
            }
        });
        Host.waitFor(() -> done[0]);
        if (result[1] != null) {
            throw new AssertionError(result[1].toString());
        }
        // Unchecked cast: T comes only from the type the caller gives.
        return (T) result[0];
    }

    public static Dialog latestDialog() {
        // 300 ms lets the click's dialog be created before it is looked up.
        Host.idle(300);
        return ShadowDialog.getLatestDialog();
    }

    /** Types the text into the field one key at a time, as a user would. */
    public static void type(View root, int id, String text) {
        EditText field = root.findViewById(id);
        // Cleared first so the text replaces any old content. Each append is one edit, so text
        // watchers see every key.
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    public static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /**
     * An id missing under root throws NullPointerException here instead of giving false.
     */
    public static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
