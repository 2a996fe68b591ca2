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
import android.view.View;
import android.widget.EditText;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.view.PrefixInputItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {
    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        TestAccounts.create(app, server, "eve@example.com", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The e-mail is always the account made in setUp; only the password differs between calls.
     */
    private static void signIn(Activity signIn, String password) {
        ((EditText) signIn.findViewById(R.id.itemEmail)).setText("eve@example.com");
        ((EditText) signIn.findViewById(R.id.itemPassword)).setText(password);
        signIn.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signInFromSignUpScreenReturnsSignedIn() throws Exception {
        Activity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.btnSignIn).performClick();
        Activity signIn = Host.follow(signUp);

        signIn(signIn, TestAccounts.PASSWORD);

        Host.waitFor(signIn::isFinishing);
        // Success is reported through "sign_in_success" in the result intent; the default of false
        // makes a missing extra fail.
        assertTrue(shadowOf(signIn).getResultIntent().getBooleanExtra("sign_in_success", false));
        // The profile and the last used e-mail are read back from PaletteApi, showing that sign-in
        // stored them.
        assertEquals("Test User", PaletteApi.getInstance(app).loadProfile().firstName);
        assertEquals("eve@example.com", PaletteApi.getInstance(app).getLastUsedEmail());
    }

    @Test
    public void forgotPasswordResetWithMailedCodeThenSignIn() throws Exception {
        Activity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.itemEmail)).setText("eve@example.com");
        // The e-mail typed on the sign-in screen is the one the forgot screen sends a code for;
        // nothing is typed there.
        signIn.findViewById(R.id.btnForgotPassword).performClick();
        Activity forgot = Host.follow(signIn);

        forgot.findViewById(R.id.btnSendResetPasswordCode).performClick();
        Dialog sent = nextDialog(null);
        assertEquals(app.getString(R.string.forgot_password_success), shownText(sent.findViewById(R.id.lblMsg)));
        sent.findViewById(R.id.btnConfirm).performClick();
        // The real code comes from the server's record; the wrong try is built so it can never
        // equal it: 111111 when the real code is 000000, otherwise 000000.
        String code = server.accounts.lastCode("eve@example.com");
        ((PrefixInputItem) forgot.findViewById(R.id.itemNewPassword)).input.setText("new-password");
        ((PrefixInputItem) forgot.findViewById(R.id.itemCode)).input.setText(code.equals("000000") ? "111111" : "000000");
        forgot.findViewById(R.id.btnResetPassword).performClick();
        Dialog refused = nextDialog(sent);
        assertEquals(app.getString(R.string.reset_password_invalid_code), shownText(refused.findViewById(R.id.lblMsg)));
        refused.findViewById(R.id.btnConfirm).performClick();
        Host.idle(100);
        ((PrefixInputItem) forgot.findViewById(R.id.itemCode)).input.setText(code);
        forgot.findViewById(R.id.btnResetPassword).performClick();
        Dialog reset = nextDialog(refused);
        assertEquals(app.getString(R.string.reset_password_success), shownText(reset.findViewById(R.id.lblMsg)));
        reset.findViewById(R.id.btnConfirm).performClick();
        // Only the forgot screen closes after success is confirmed; the sign-in screen below it
        // stays open and is used again.
        Host.waitFor(forgot::isFinishing);

        // Signing in with the new password on the first screen shows the reset took effect on the
        // server.
        signIn(signIn, "new-password");
        Host.waitFor(signIn::isFinishing);
        assertTrue(PaletteApi.getInstance(app).isSignedIn());
    }

    @Test
    public void forgotPasswordDialogsClosedBeforeTheReply() throws Exception {
        // The screen is started directly, with the e-mail in the "extraEmail" extra, instead of
        // being reached from sign-in.
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
                new android.content.Intent().putExtra("extraEmail", "eve@example.com")).setup().get();
        // The lock on server.accounts is released only after the dialog is dismissed and the loop
        // idled for 100 ms.
        synchronized (server.accounts) { // the server answers once the dialog is closed
            forgot.findViewById(R.id.btnSendResetPasswordCode).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            Host.idle(100);
        }
        // Even with its dialog closed first, the reply to the send request still brings up the
        // reset layout.
        Host.waitFor(() -> forgot.findViewById(R.id.layResetPassword).getVisibility() == View.VISIBLE);
        ((PrefixInputItem) forgot.findViewById(R.id.itemNewPassword)).input.setText("new-password");
        ((PrefixInputItem) forgot.findViewById(R.id.itemCode)).input.setText("12345");
        // 12345 is a wrong code, and the reset request is sent under the same lock order as the
        // send request.
        synchronized (server.accounts) {
            forgot.findViewById(R.id.btnResetPassword).performClick();
            ShadowDialog.getLatestDialog().dismiss();
            Host.idle(100);
        }
        // A second wrong try through the same api comes back after the screen's own reply.
        assertEquals("invalidCode", TestAccounts.await(cb -> PaletteApi.getInstance(app)
                .resetPassword("eve@example.com", "new-password", "12345", cb)));
        // The wrong-code reply, arriving after its dialog was closed, leaves the screen open.
        assertFalse(forgot.isFinishing());
    }
}
