/*
 * Tests account creation against a loopback server. It covers signing up from the welcome screen
 * and confirming the mailed verification code after a wrong one. It also covers refusals for a
 * short password and for an e-mail already taken. submit fills name, e-mail and password, clicks
 * sign up and returns the dialog shown after the one that was latest before the click, so each
 * check reads its own reply. The server starts before every test and stops after it.
 */
package com.zalbevia.pico.ui.activity.settings;

import static com.zalbevia.pico.api.TestAccounts.nextDialog;
import static com.zalbevia.pico.api.TestAccounts.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {
    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The name is always Ann Lee, which is later read back as the profile's first name.
     */
    private static Dialog submit(Activity signUp, String email, String password) {
        ((EditText) signUp.findViewById(R.id.itemName)).setText("Ann Lee");
        ((EditText) signUp.findViewById(R.id.itemEmail)).setText(email);
        ((EditText) signUp.findViewById(R.id.itemPassword)).setText(password);
        // The latest dialog is taken before the click so the reply dialog can be told apart from
        // older ones.
        Dialog before = ShadowDialog.getLatestDialog();
        signUp.findViewById(R.id.btnSignUp).performClick();
        return nextDialog(before);
    }

    @Test
    public void signUpFromWelcomeThenVerifyWithMailedCode() throws Exception {
        // Following the main screen gives the start screen, and its Get Started button opens
        // sign-up.
        Activity start = Host.follow(Robolectric.buildActivity(MainActivity.class).setup().get());
        start.findViewById(R.id.btnGetStarted).performClick();
        Activity signUp = Host.follow(start);

        Dialog created = submit(signUp, "ann@example.com", TestAccounts.PASSWORD);
        assertEquals(app.getString(R.string.sign_up_success), shownText(created.findViewById(R.id.lblMsg)));
        // Confirming the success dialog brings up the verification dialog read next.
        created.findViewById(R.id.btnConfirm).performClick();

        Dialog verify = nextDialog(created);
        // The wrong try is built to differ from the mailed code: 111111 when it is 000000,
        // otherwise 000000.
        String code = server.accounts.lastCode("ann@example.com");
        ((EditText) verify.findViewById(R.id.itemCode)).setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btnConfirm).performClick();
        // A wrong code shows its error inside the verification dialog itself, so the same dialog
        // then takes the right code.
        assertEquals(app.getString(R.string.verify_account_invalid_code), shownText(verify.findViewById(R.id.lbl_error_message)));
        ((EditText) verify.findViewById(R.id.itemCode)).setText(code);
        verify.findViewById(R.id.btnConfirm).performClick();

        Host.waitFor(signUp::isFinishing);
        assertTrue(PaletteApi.getInstance(app).isSignedIn());
        assertEquals("Ann Lee", PaletteApi.getInstance(app).loadProfile().firstName);
        // Sign-up is reported through "resultSignedUp" in the result intent; the default of false
        // makes a missing extra fail.
        assertTrue(shadowOf(signUp).getResultIntent().getBooleanExtra("resultSignedUp", false));
    }

    @Test
    public void shortPasswordAndUsedEmailAreRefused() {
        TestAccounts.create(app, server, "used@example.com", false);
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();

        // "short7!" has seven characters, and the empty mailbox after the refusal shows that no
        // code was mailed for it.
        Dialog shortPassword = submit(signUp, "new@example.com", "short7!");
        assertEquals(app.getString(R.string.sign_up_invalid_password), shownText(shortPassword.findViewById(R.id.lblMsg)));
        shortPassword.findViewById(R.id.btnConfirm).performClick();
        assertTrue(server.accounts.mailbox("new@example.com").isEmpty());

        Dialog used = submit(signUp, "used@example.com", TestAccounts.PASSWORD);
        assertEquals(app.getString(R.string.sign_up_used_email), shownText(used.findViewById(R.id.lblMsg)));
        used.findViewById(R.id.btnConfirm).performClick();
        // After both refusals the screen must still be open and no one signed in.
        Host.idle(300);
        assertFalse(signUp.isFinishing());
        assertFalse(PaletteApi.getInstance(app).isSignedIn());
    }
}
