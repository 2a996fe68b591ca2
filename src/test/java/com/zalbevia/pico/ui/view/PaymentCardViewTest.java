/*
 * Runs the checkout page of the new-subscription screen against a loopback server, with payments
 * switched by StripeStandIn. Each test opens the plans screen for a colour system and taps
 * checkout. It then finds the PaymentCardView inside the dialog and waits until the form shows
 * without progress. The first test covers formatting, a refused number, a declined charge and a
 * paid subscription once payments are approved. The second covers a card kept on the account and a
 * product already held. setUp signs in an account and turns approval off, and tearDown turns it
 * off again because the first test switches it on.
 */
package com.zalbevia.pico.ui.view;

import static com.zalbevia.pico.api.TestAccounts.find;
import static com.zalbevia.pico.ui.activity.account.Subscriber.shown;
import static com.zalbevia.pico.ui.activity.collections.Screens.text;
import static com.zalbevia.pico.ui.activity.account.Subscriber.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.stripe.StripeStandIn;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.activity.account.NewSubscriptionActivity;
import com.zalbevia.pico.ui.activity.account.Subscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaymentCardViewTest {
    private Application app;
    private LoopbackServer server;
    private PaletteApi api;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        // Every test starts with payments declined; only the first test sets approval to true.
        StripeStandIn.setPaymentsApproved(false);
        TestAccounts.create(app, server, "tess@example.com", true);
        api = PaletteApi.getInstance(app);
    }

    @After
    public void tearDown() {
        StripeStandIn.setPaymentsApproved(false);
        server.stop();
    }

    private PaymentCardView openPaymentPage(Activity plans) {
        // The plans layout has to be shown before the checkout button is tapped.
        Host.waitFor(() -> shown(plans, R.id.lytContainer));
        plans.findViewById(R.id.btnCheckout).performClick();
        Dialog dialog = Subscriber.latestDialog();
        // The card page lives in the dialog's window, so it is searched from that window's decor
        // view, not from the activity.
        PaymentCardView page = find(dialog.getWindow().getDecorView(), PaymentCardView.class);
        // The form is treated as ready only when it is shown and the progress indicator is not.
        Host.waitFor(() -> shown(page, R.id.lyt_form) && !shown(page, R.id.progress));
        return page;
    }

    private static boolean onConfirmationPage(PaymentCardView page) {
        // Compares the checkout pager's current item with the confirmation step's position,
        // searching from the page's root view.
        return find(page.getRootView(), CheckoutPager.class).getCurrentItem()
                == CheckoutPager.Step.CheckoutConfirmation.getPosition();
    }

    private void typeCard(PaymentCardView page, String number) {
        type(page, R.id.itemCardName, "Tess Tester");
        type(page, R.id.itemCardNumber, number);
        // The expiry is typed as four digits and the field shows 12/30, as the assertion below
        // checks.
        type(page, R.id.itemCardExp, "1230");
        type(page, R.id.itemCardSecurity, "123");
    }

    /** Job: a typed card is formatted, an invalid one refused, the charge declined, then paid when the test sets it. */
    @Test
    public void typedCardIsDeclinedUntilPaidThenSubscribes() {
        Activity plans = Robolectric.buildActivity(NewSubscriptionActivity.class,
                new Intent(app, NewSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        PaymentCardView page = openPaymentPage(plans);
        // This is 4242424242424242 with the last digit changed, so the check digit fails and
        // confirm shows the bad card number error.
        typeCard(page, "4242424242424241");
        // The number field groups the digits in fours.
        assertEquals("4242 4242 4242 4241", text(page, R.id.itemCardNumber));
        assertEquals("12/30", text(page, R.id.itemCardExp));
        page.findViewById(R.id.btnConfirm).performClick();
        assertEquals(app.getString(R.string.payment_bad_card_number), text(page, R.id.lbl_error_message));

        typeCard(page, "4242424242424242");
        page.findViewById(R.id.btnConfirm).performClick();
        // A valid number with payments unapproved is declined: the invalid card message shows,
        // there is no full access, and no subscription exists.
        Host.waitFor(() -> text(page, R.id.lbl_error_message).equals(app.getString(R.string.invalid_card_message)));
        assertFalse(api.hasFullAccess());
        assertTrue(Subscriber.<List<Subscription>>await(api::fetchSubscriptions).isEmpty());

        StripeStandIn.setPaymentsApproved(true);
        // Waits until the number field accepts input again before typing the card a second time.
        Host.waitFor(() -> page.findViewById(R.id.itemCardNumber).isEnabled());
        typeCard(page, "4242424242424242");
        page.findViewById(R.id.btnConfirm).performClick();
        Host.waitFor(api::hasFullAccess);
        // The NCS subscription gives full access but not basic access.
        assertFalse(api.hasBasicAccess());
        // Gives the pager time to move on to the confirmation step.
        Host.idle(3000);
        assertTrue(onConfirmationPage(page));
        assertEquals(Subscription.ColorSystem.NCS,
                Subscriber.<List<Subscription>>await(api::fetchSubscriptions).get(0).getPlan().getStore());
        // Confirming on the confirmation page makes the plans screen finish.
        find(page.getRootView(), CheckoutConfirmationView.class).findViewById(R.id.btnConfirm).performClick();
        Host.idle(3000);
        assertTrue(plans.isFinishing());
    }

    /** The card kept on the account is charged without typing; an already held product is not charged again. */
    @Test
    public void storedCardIsChargedAndHeldAccessSkipsTheCharge() {
        // The NCS subscription leaves a card ending 4242 on the account; payments are then
        // declined for the Pantone charge.
        Subscriber.subscribePaid(app, Subscription.ColorSystem.NCS, com.zalbevia.pico.model.Plan.PlanInterval.MONTHLY);
        StripeStandIn.setPaymentsApproved(false);
        Activity pantone = Robolectric.buildActivity(NewSubscriptionActivity.class,
                new Intent(app, NewSubscriptionActivity.class).putExtra("subscription_type", "pantone")).setup().get();
        PaymentCardView page = openPaymentPage(pantone);
        // The stored card shows only its last four digits, with bullet characters in place of the
        // others.
        assertEquals("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 4242",
                text(page, R.id.itemCardNumber));
        page.findViewById(R.id.btnConfirm).performClick();
        // After the declined stored-card charge, the form comes back with the confirm button
        // before the message is read.
        Host.waitFor(() -> shown(page, R.id.lyt_form) && !shown(page, R.id.progress) && shown(page, R.id.btnConfirm));
        Host.idle(500);
        assertEquals(app.getString(R.string.invalid_card_message), text(page, R.id.lbl_error_message));
        assertFalse(api.hasBasicAccess());

        Activity ncs = Robolectric.buildActivity(NewSubscriptionActivity.class,
                new Intent(app, NewSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        PaymentCardView ncsPage = openPaymentPage(ncs);
        // Confirming the NCS plan that is already held reaches the confirmation page even with
        // payments declined, and the account still has one subscription.
        ncsPage.findViewById(R.id.btnConfirm).performClick();
        Host.idle(3000);
        assertTrue(onConfirmationPage(ncsPage));
        assertEquals(1, Subscriber.<List<Subscription>>await(api::fetchSubscriptions).size());
    }
}
