/*
 * Exercises the subscription-management screen against a local server, with subscriptions bought
 * through Subscriber.subscribePaid. Each test opens the screen with a subscription_type extra and
 * waits for its container. It then drives the change, cancel and resubscribe dialogs through
 * confirmDialog and checks both the views and what fetchSubscriptions returns. setUp signs an
 * account in before each test. tearDown switches payment approval back off, which subscribePaid
 * turns on through a static call, and then stops the server.
 */
package com.zalbevia.pico.ui.activity.account;

import static com.zalbevia.pico.ui.activity.account.Subscriber.shown;
import static com.zalbevia.pico.ui.activity.collections.Screens.text;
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
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageSubscriptionActivityTest {
    private Application app;
    private LoopbackServer server;
    private PaletteApi api;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        TestAccounts.create(app, server, "tess@example.com", true);
        api = PaletteApi.getInstance(app);
    }

    @After
    public void tearDown() {
        StripeStandIn.setPaymentsApproved(false);
        server.stop();
    }

    private Subscription held() {
        // Takes the first subscription returned, and the tests that call it hold a single one;
        // Subscriber.await fails the test on any API error.
        return Subscriber.<List<Subscription>>await(api::fetchSubscriptions).get(0);
    }

    /** Opens the screen's dialog with the button, confirms it, and closes its confirmation. */
    private void confirmDialog(Activity screen, int button) {
        screen.findViewById(button).performClick();
        Dialog dialog = Subscriber.latestDialog();
        // The form shown with the progress hidden marks the dialog as loaded, before any button in
        // it is used.
        Host.waitFor(() -> shown(dialog.getWindow().getDecorView(), R.id.lyt_form)
                && !shown(dialog.getWindow().getDecorView(), R.id.progress));
        // Only the plan-change dialog needs a choice. Its only caller holds a monthly plan, so
        // picking yearly makes it a real change.
        if (button == R.id.btnChangeSub) {
            dialog.findViewById(R.id.btnYearly).performClick();
        }
        dialog.findViewById(R.id.btnConfirm).performClick();
        // The got-it button appears once the request has an answer; after it closes, the screen's
        // container must show again before the next step.
        Host.waitFor(() -> shown(dialog.getWindow().getDecorView(), R.id.btnGotIt));
        dialog.findViewById(R.id.btnGotIt).performClick();
        Host.waitFor(() -> shown(screen, R.id.lytContainer));
    }

    /** Job: with a paid subscription the screen shows it; change plan, cancel and resubscribe change it. */
    @Test
    public void paidSubscriptionIsShownChangedCancelledAndResumed() {
        Subscriber.subscribePaid(app, Subscription.ColorSystem.NCS, Plan.PlanInterval.MONTHLY);
        Activity screen = Robolectric.buildActivity(ManageSubscriptionActivity.class,
                new Intent(app, ManageSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        Host.waitFor(() -> shown(screen, R.id.lytContainer));
        // The active-plan row's title must name the colour system given in the extra.
        assertEquals(app.getString(R.string.ncs), text(screen.findViewById(R.id.btnActivePlan), R.id.lblTitle));
        assertEquals("9.99 USD" + app.getString(R.string.per_month), text(screen, R.id.lblCurrentPlan));
        // Must end with the last four digits of the card number used in subscribePaid.
        assertTrue(text(screen, R.id.tv_cardNumber).endsWith("4242"));

        confirmDialog(screen, R.id.btnChangeSub);
        // After a plan change the subscription stays held with status SWITCHING, and the cancel
        // message names the yearly interval.
        assertEquals(Subscription.SubscriptionStatus.SWITCHING, held().getStatus());
        assertTrue(text(screen, R.id.lbl_cancel_message).contains(app.getString(R.string.interval_year_small)));

        confirmDialog(screen, R.id.btnCancelSub);
        assertTrue(held().isCancelAtPeriodEnd());
        assertTrue(shown(screen, R.id.btnResub));
        assertFalse(shown(screen, R.id.btnCancelSub));
        // A subscription cancelled at period end still grants full access until then.
        assertTrue(api.hasFullAccess());

        confirmDialog(screen, R.id.btnResub);
        assertFalse(held().isCancelAtPeriodEnd());
        assertTrue(shown(screen, R.id.btnCancelSub));
        // Resubscribing clears the pending cancel, so the cancel button comes back and the message
        // goes.
        assertFalse(shown(screen, R.id.lbl_cancel_message));
    }

    /** With both products held, the screen and its cancel act on the colour system it was opened for. */
    @Test
    public void screenOfAColourSystemActsOnItsOwnSubscription() {
        Subscriber.subscribePaid(app, Subscription.ColorSystem.PANTONE, Plan.PlanInterval.YEARLY);
        // Two paid subscriptions, one per colour system, with different intervals.
        Subscriber.subscribePaid(app, Subscription.ColorSystem.NCS, Plan.PlanInterval.MONTHLY);
        Activity screen = Robolectric.buildActivity(ManageSubscriptionActivity.class,
                new Intent(app, ManageSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        Host.waitFor(() -> shown(screen, R.id.lytContainer));
        assertEquals(app.getString(R.string.ncs), text(screen.findViewById(R.id.btnActivePlan), R.id.lblTitle));

        confirmDialog(screen, R.id.btnCancelSub);
        for (Subscription each : Subscriber.<List<Subscription>>await(api::fetchSubscriptions)) {
            // For each subscription, cancelled-at-period-end must be true exactly when its store
            // is the one the screen was opened for, so the other one stays untouched.
            assertEquals(each.getPlan().getStore() == Subscription.ColorSystem.NCS, each.isCancelAtPeriodEnd());
        }
        assertTrue(shown(screen, R.id.btnResub));
    }

    /** Back during a plan change closes the dialog; the change still goes through. */
    @Test
    public void backDuringAPlanChangeClosesTheDialog() {
        Subscriber.subscribePaid(app, Subscription.ColorSystem.NCS, Plan.PlanInterval.MONTHLY);
        Activity screen = Robolectric.buildActivity(ManageSubscriptionActivity.class,
                new Intent(app, ManageSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        Host.waitFor(() -> shown(screen, R.id.lytContainer));
        screen.findViewById(R.id.btnChangeSub).performClick();
        Dialog dialog = Subscriber.latestDialog();
        Host.waitFor(() -> shown(dialog.getWindow().getDecorView(), R.id.lyt_form));
        dialog.findViewById(R.id.btnYearly).performClick();
        dialog.findViewById(R.id.btnConfirm).performClick();
        // Back comes right after confirm, while the change request is still pending.
        dialog.onBackPressed();
        // The description getting filled shows that the answer still reached the dialog after it
        // closed.
        Host.waitFor(() -> text(dialog.getWindow().getDecorView(), R.id.lblChangedDesc).length() > 0);
        assertFalse(dialog.isShowing());
        assertEquals(Subscription.SubscriptionStatus.SWITCHING, held().getStatus());
    }

    /** Without a subscription the screen closes, and the account's access stays shut. */
    @Test
    public void withoutSubscriptionTheScreenCloses() {
        // With no extra and no subscription, the screen is expected to finish on its own.
        Activity screen = Robolectric.buildActivity(ManageSubscriptionActivity.class).setup().get();
        Host.waitFor(screen::isFinishing);
        assertFalse(api.hasFullAccess() || api.hasBasicAccess());
    }
}
