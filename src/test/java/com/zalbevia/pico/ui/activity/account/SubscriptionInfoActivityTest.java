/*
 * Checks the plans screens in three ways. It follows the drawer path into the plan info screen and
 * on to new-subscription, checks how held access changes their buttons, and checks that plan
 * labels contrast with their selection circles. The default locale is set to UK for each test and
 * restored after, since it is JVM-wide and the price assertions expect pounds. A local server runs
 * per test, and accounts or subscriptions are added only where a test needs them.
 */
package com.zalbevia.pico.ui.activity.account;

import static com.zalbevia.pico.ui.activity.account.Subscriber.shown;
import static com.zalbevia.pico.ui.activity.collections.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionInfoActivityTest {
    private Application app;
    private LoopbackServer server;
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        // Saved so tearDown can restore whatever default the JVM had.
        locale = Locale.getDefault();
        Locale.setDefault(Locale.UK);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        // subscribePaid turns payment approval on; switching it off keeps it from carrying into
        // other tests.
        com.stripe.StripeStandIn.setPaymentsApproved(false);
        server.stop();
    }

    /** Job: the drawer's plans item shows the plans; the new-subscription screen lists the country's plans. */
    @Test
    public void drawerPlansListsTheCountrysPlansSignedOutAndIn() throws Exception {
        AppSettings.saveWelcomeStage(app, 8);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMenu).performClick();
        Host.idle(500);
        main.findViewById(R.id.btnPlans).performClick();
        Activity info = Host.follow(main);
        assertEquals(SubscriptionInfoActivity.class, info.getClass());
        // When signed out, the main button offers an upgrade.
        assertEquals(app.getString(R.string.upgrade_now), text(info, R.id.btnUpgradeNow));

        info.findViewById(R.id.btnUpgradeNow).performClick();
        Activity signedOut = Host.follow(info);
        Host.waitFor(() -> shown(signedOut, R.id.lytContainer));
        // The screen reached from the drawer is expected to show the ncs title, monthly and yearly
        // prices in pounds, and a trial at checkout.
        assertEquals(app.getString(R.string.ncs), text(signedOut, R.id.lblTitle));
        assertEquals("8.99 GBP", text(signedOut.findViewById(R.id.radio_monthly), R.id.lblPrice));
        assertEquals("89.99 GBP", text(signedOut.findViewById(R.id.radio_yearly), R.id.lblPrice));
        assertEquals(app.getString(R.string.btn_checkout_trial), text(signedOut, R.id.btnCheckout));

        // The test then signs in and builds the screen directly with a different
        // subscription_type, which checks that title and prices follow the extra.
        TestAccounts.create(app, server, "tess@example.com", true);
        Activity signedIn = Robolectric.buildActivity(NewSubscriptionActivity.class,
                new Intent(app, NewSubscriptionActivity.class).putExtra("subscription_type", "pantone")).setup().get();
        Host.waitFor(() -> shown(signedIn, R.id.lytContainer));
        assertEquals(app.getString(R.string.pantone_fhi), text(signedIn, R.id.lblTitle));
        assertEquals("4.49 GBP", text(signedIn.findViewById(R.id.radio_monthly), R.id.lblPrice));
    }

    /** With the plan's access held, the screen offers to manage it, and a used trial is no longer offered. */
    @Test
    public void accessTurnsUpgradeIntoManageAndEndsTheTrial() throws Exception {
        TestAccounts.create(app, server, "tess@example.com", true);
        Subscriber.subscribePaid(app, Subscription.ColorSystem.NCS, Plan.PlanInterval.MONTHLY);
        Activity info = Robolectric.buildActivity(SubscriptionInfoActivity.class,
                new Intent(app, SubscriptionInfoActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        // The label is read straight after setup with no wait; subscribePaid ends by refreshing
        // the profile, so the access is already known.
        assertEquals(app.getString(R.string.manage), text(info, R.id.btnUpgradeNow));
        info.findViewById(R.id.btnUpgradeNow).performClick();
        // With access held, the button opens management instead of the plans.
        assertEquals(ManageSubscriptionActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(info).getNextStartedActivity().getComponent().getClassName());

        Activity plans = Robolectric.buildActivity(NewSubscriptionActivity.class,
                new Intent(app, NewSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        Host.waitFor(() -> shown(plans, R.id.lytContainer));
        // The paid subscription used up the trial, so checkout is offered without one.
        assertEquals(app.getString(R.string.btn_checkout_no_trial), text(plans, R.id.btnCheckout));
    }

    /** Each plan's title, price and note stand out from its circle before a tap and after each one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void plansReadOnTheirCirclesChosenOrNot() {
        // The NATIVE graphics mode makes drawing produce real pixels, which centre() samples.
        Activity plans = Robolectric.buildActivity(NewSubscriptionActivity.class,
                new Intent(app, NewSubscriptionActivity.class).putExtra("subscription_type", "ncs")).setup().get();
        Host.waitFor(() -> shown(plans, R.id.lytContainer));
        // The 0 entry means no click, so the initial state is checked first. Resource ids are
        // never 0, so it cannot clash with a button. Yearly is chosen next, then monthly.
        for (int tap : new int[] {0, R.id.radio_yearly, R.id.radio_monthly}) {
            if (tap != 0) plans.findViewById(tap).performClick();
            for (int plan : new int[] {R.id.radio_monthly, R.id.radio_yearly}) {
                View box = plans.findViewById(plan);
                int circle = centre(box.findViewById(R.id.lytPlanCheckbox).getBackground());
                for (int label : new int[] {R.id.lblTitle, R.id.lblPrice, R.id.lblNote}) {
                    int ink = ((TextView) box.findViewById(label)).getCurrentTextColor();
                    // calculateContrast gives the WCAG ratio, from 1 for equal colours up to 21
                    // for black on white, and every label must exceed 2.5. The message names the
                    // tap, plan and label ids so a failure points to its combination.
                    assertTrue(tap + "/" + plan + "/" + label, ColorUtils.calculateContrast(ink, circle) > 2.5);
                }
            }
        }
    }

    private int centre(Drawable circle) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The app background is painted first so any transparent part of the circle blends with it
        // as on screen.
        canvas.drawColor(app.getColor(R.color.background));
        circle.setBounds(0, 0, 48, 48);
        circle.draw(canvas);
        // (24, 24) is the middle of the 48 by 48 bitmap, inside the circle's bounds.
        return bitmap.getPixel(24, 24);
    }
}
