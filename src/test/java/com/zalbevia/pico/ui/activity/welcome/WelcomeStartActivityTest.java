/*
 * Walks the welcome flow from a fresh install. It goes from the main screen to the start screen,
 * the link out, deferring sign-up, the checklist, and back to a main screen that no longer
 * redirects. Other tests check that a signed-in paid user reaches the checklist without the app
 * feature item. They also check that the tint redirect dialog appears only for an Australian
 * default locale, and only once. Host.follow fetches the activity the current one started, and
 * Host.returnResult hands a finished activity's result back. The calls must therefore follow the
 * order of the screens.
 */
package com.zalbevia.pico.ui.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.stripe.StripeStandIn;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.dialog.TintRedirectDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.ui.activity.account.Subscriber;
import com.zalbevia.pico.ui.activity.settings.SignUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WelcomeStartActivityTest {
    private Application app;
    private LoopbackServer server;
    /**
     * Captured when the test object is built, so tearDown can restore the locale the JVM had
     * before a test changed it.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        server.stop();
    }

    @Test
    public void freshInstallSignsUpLaterThenSkipsToHome() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a fresh install the main screen starts the welcome start screen, which follow picks
        // up.
        WelcomeStartActivity start = Host.follow(main);

        start.findViewById(R.id.btnNoPico).performClick();
        // The no-sensor button opens the product page as a plain VIEW intent whose data is the URL
        // string from resources.
        Intent link = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(app.getString(R.string.url_pico), link.getDataString());

        start.findViewById(R.id.btnGetStarted).performClick();
        SignUpActivity signUp = Host.follow(start);
        signUp.findViewById(R.id.btnSignUpLater).performClick();
        // Returning the sign-up result to the start screen is what makes it open the checklist
        // next.
        Host.returnResult(signUp, start);

        WelcomeChecklistActivity checklist = Host.follow(start);
        assertEquals(View.VISIBLE, checklist.findViewById(R.id.lytAppFeature).getVisibility());
        // After the user signs up later, the app feature item is visible and the done label reads
        // skip.
        assertEquals(app.getString(R.string.skip), ((android.widget.TextView) checklist.findViewById(R.id.lblDone)).getText().toString());
        checklist.findViewById(R.id.layDone).performClick();
        assertTrue(checklist.isFinishing());
        // Passing the checklist's result back makes the start screen finish as well.
        Host.returnResult(checklist, start);
        assertTrue(start.isFinishing());

        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second launch of the main screen starts nothing, so finishing the checklist is
        // remembered across launches.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void signedInGoesStraightToChecklistHidingTheSubscriptionWhenPaid() throws Exception {
        TestAccounts.create(app, server, "ann@example.com", true);
        Subscriber.subscribePaid(app, Subscription.ColorSystem.PANTONE, Plan.PlanInterval.MONTHLY);
        // Payments are left unapproved after the paid subscription is set up.
        StripeStandIn.setPaymentsApproved(false);
        WelcomeStartActivity start = Robolectric.buildActivity(WelcomeStartActivity.class).setup().get();
        start.findViewById(R.id.btnGetStarted).performClick();
        WelcomeChecklistActivity checklist = Host.follow(start);
        // With a paid subscription the app feature item is gone, where the skipped sign-up left it
        // visible.
        assertEquals(View.GONE, checklist.findViewById(R.id.lytAppFeature).getVisibility());
    }

    @Test
    public void tintRedirectShownOnceAndOnlyInAustralia() {
        Locale.setDefault(Locale.UK);
        Robolectric.buildActivity(WelcomeStartActivity.class).setup();
        // No dialog is shown for the UK locale.
        assertNull(ShadowDialog.getLatestDialog());

        Locale.setDefault(new Locale("en", "AU"));
        Robolectric.buildActivity(WelcomeStartActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TintRedirectDialog && dialog.isShowing());
        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());

        // Clears only Robolectric's record of dialogs, so the null check below can see nothing but
        // a dialog from the third launch; the remembered shown-once state is untouched.
        ShadowDialog.reset();
        Robolectric.buildActivity(WelcomeStartActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
