/*
 * Robolectric tests of the sign-in, sign-up and code-verification dialogs, driven from
 * MainActivity against a LoopbackServer that records mailed codes in server.accounts. openCheckout
 * stores the opened dialog in the checkout field, and nextDialog, switchPage and
 * verifyWithMailedCode work from it, so every test must open the checkout first. Forms are filled
 * through view ids, and the waits poll until the server or the dialogs reach the expected state.
 */
package com.zalbevia.pico.dialog;

import static com.zalbevia.pico.api.TestAccounts.find;
import static com.zalbevia.pico.api.TestAccounts.nextDialog;
import static com.zalbevia.pico.api.TestAccounts.shownText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.ui.view.AuthFormView;
import com.zalbevia.pico.ui.view.SignInFormView;
import com.zalbevia.pico.ui.view.SignUpFormView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationDialogTest {
    private Application app;
    private LoopbackServer server;
    private MainActivity main;
    private Dialog checkout;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        // Stored before the activity is built, so it is in place when MainActivity sets up.
        AppSettings.saveWelcomeStage(app, 8);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the work started during activity setup run before a test taps anything.
        Host.idle(500);
    }

    @After
    public void tearDown() {
        // Stops the server after every test, including tests that have already stopped it.
        server.stop();
    }

    /** Opens the checkout from the drawer's account item, as a signed-out user does. */
    private SignInFormView openCheckout() {
        // Tapping the account item while signed out opens the checkout, and its sign-in form is
        // found by searching the dialog's view tree.
        main.findViewById(R.id.itemAccountDrawer).performClick();
        checkout = nextDialog(null);
        return find(checkout.getWindow().getDecorView(), SignInFormView.class);
    }

    private static void fill(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * Clicks the first clickable span in the footer text, which flips between the sign-in and
     * sign-up pages; the tests use it in both directions.
     */
    private static void switchPage(AuthFormView form) {
        TextView footer = form.findViewById(R.id.lblSecondaryText);
        ((Spanned) footer.getText()).getSpans(0, footer.length(), ClickableSpan.class)[0].onClick(footer);
        Host.idle(300);
    }

    private static void signUp(SignUpFormView form, String name, String email) {
        fill(form, R.id.itemName, name);
        fill(form, R.id.itemEmail, email);
        fill(form, R.id.itemPassword, TestAccounts.PASSWORD);
        form.findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Takes the dialog that followed the checkout, waits until the server has a code for the
     * address, and lets the dialog settle before typing that code and confirming.
     */
    private void verifyWithMailedCode(String email) {
        Dialog verify = nextDialog(checkout);
        Host.waitFor(() -> server.accounts.lastCode(email) != null);
        Host.idle(300);
        fill(verify.getWindow().getDecorView(), R.id.itemCode, server.accounts.lastCode(email));
        verify.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void drawerSignInWithWrongPasswordThenUnverifiedAccount() {
        PaletteApi api = PaletteApi.getInstance(app);
        // Signing up through the API mails the first code, so a later sign-in of this unverified
        // account brings the mailbox to two.
        TestAccounts.await(cb -> api.signUp("bob@example.com", TestAccounts.PASSWORD, "Bob Ray", cb));
        SignInFormView form = openCheckout();

        fill(form, R.id.itemEmail, "bob@example.com");
        fill(form, R.id.itemPassword, "wrong-password");
        form.findViewById(R.id.btnConfirm).performClick();
        // A wrong password only sets the error text on the form and opens no verification dialog.
        assertEquals(app.getString(R.string.sign_in_invalid_field), shownText(form.findViewById(R.id.lbl_error_message)));

        fill(form, R.id.itemPassword, TestAccounts.PASSWORD);
        form.findViewById(R.id.btnConfirm).performClick();
        Host.waitFor(() -> server.accounts.mailbox("bob@example.com").size() == 2); // the code is sent again
        verifyWithMailedCode("bob@example.com");

        // After verification the checkout closes and the drawer's account item shows the signed-in
        // address.
        Host.waitFor(() -> !checkout.isShowing());
        assertTrue(api.isSignedIn());
        main.findViewById(R.id.btnMenu).performClick();
        Host.idle(500);
        assertEquals("bob@example.com", ((TextView) main.findViewById(R.id.itemAccountDrawer)
                .findViewById(R.id.lblEmail)).getText().toString());
    }

    @Test
    public void signUpPageVerifiesAndSignsIn() {
        switchPage(openCheckout());
        SignUpFormView form = find(checkout.getWindow().getDecorView(), SignUpFormView.class);
        signUp(form, "Cat Doe", "cat@example.studio");
        verifyWithMailedCode("cat@example.studio");

        Host.waitFor(() -> !checkout.isShowing());
        // The full name entered at sign-up comes back as firstName.
        assertEquals("Cat Doe", PaletteApi.getInstance(app).loadProfile().firstName);
    }

    @Test
    public void verifyingAfterSignInUsesTheSignInForm() {
        PaletteApi api = PaletteApi.getInstance(app);
        TestAccounts.await(cb -> api.signUp("dee@example.com", TestAccounts.PASSWORD, "Dee", cb));
        SignInFormView signIn = openCheckout();
        // a sign-up put off ("verify later") first, then a sign-in of an unverified account
        switchPage(signIn);
        SignUpFormView signUp = find(checkout.getWindow().getDecorView(), SignUpFormView.class);
        signUp(signUp, "Eli", "eli@example.com");
        // This verify dialog is put off, then reused below for the other account's code, since the
        // sign-in does not open a new one.
        Dialog verify = nextDialog(checkout);
        verify.findViewById(R.id.btnVerifyLater).performClick();
        switchPage(signUp);
        fill(signIn, R.id.itemEmail, "dee@example.com");
        fill(signIn, R.id.itemPassword, TestAccounts.PASSWORD);
        signIn.findViewById(R.id.btnConfirm).performClick();
        // One code from the API sign-up and one resent on sign-in.
        Host.waitFor(() -> server.accounts.mailbox("dee@example.com").size() == 2);
        Host.idle(300);
        fill(verify.getWindow().getDecorView(), R.id.itemCode, server.accounts.lastCode("dee@example.com"));
        verify.findViewById(R.id.btnConfirm).performClick();

        Host.waitFor(() -> !checkout.isShowing());
        assertEquals("dee@example.com", api.loadProfile().email);
        // The verify dialog, as the latest shown, must be closed too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void resendThatFailsCanBeTappedAgain() {
        switchPage(openCheckout());
        SignUpFormView form = find(checkout.getWindow().getDecorView(), SignUpFormView.class);
        signUp(form, "Fay", "fay@example.com");
        Dialog verify = nextDialog(checkout);
        // With the server down the resend request fails, and once its spinner hides the resend
        // button must be visible again to allow another tap.
        server.stop();
        verify.findViewById(R.id.btnResend).performClick();
        Host.waitFor(() -> verify.findViewById(R.id.resendLoading).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, verify.findViewById(R.id.btnResend).getVisibility());
    }
}
