/*
 * Drives the change-password screen, reached from the account screen, against a loopback server. A
 * wrong current password must be refused with its message, and the right one then accepted.
 * Afterwards the account signs in only with the new password. change fills both password fields
 * and clicks the button; each call is handed the dialog read before it, so each check reads the
 * reply its own click produced. The server is started before every test and stopped after it.
 */
package com.zalbevia.pico.ui.activity.settings;

import static com.zalbevia.pico.api.TestAccounts.nextDialog;
import static com.zalbevia.pico.api.TestAccounts.shownText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.activity.account.AccountActivity;
import com.zalbevia.pico.ui.view.PrefixInputItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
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
     * Fills the current password with the value given and the new password always with
     * "changed-password", then clicks change; previous is null for the first try and the refusal
     * dialog for the retry.
     */
    private static Dialog change(Activity screen, String current, Dialog previous) {
        ((PrefixInputItem) screen.findViewById(R.id.itemCurrentPassword)).input.setText(current);
        ((PrefixInputItem) screen.findViewById(R.id.itemNewPassword)).input.setText("changed-password");
        screen.findViewById(R.id.btnChangePassword).performClick();
        return nextDialog(previous);
    }

    @Test
    public void wrongCurrentPasswordIsRefusedThenTheChangeIsKept() throws Exception {
        PaletteApi api = TestAccounts.create(app, server, "fay@example.com", true);
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The change button on the account screen is clicked only after its container has turned
        // visible.
        Host.waitFor(() -> account.findViewById(R.id.lytContainer).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.btnChangePassword).performClick();
        Activity screen = Host.follow(account);

        Dialog refused = change(screen, "not-my-password", null);
        assertEquals(app.getString(R.string.change_password_incorrect_password), shownText(refused.findViewById(R.id.lblMsg)));
        // The refusal is confirmed before the retry, and passed on below so the success dialog is
        // not mistaken for it.
        refused.findViewById(R.id.btnConfirm).performClick();
        Dialog done = change(screen, TestAccounts.PASSWORD, refused);
        assertEquals(app.getString(R.string.change_password_success), shownText(done.findViewById(R.id.lblMsg)));
        done.findViewById(R.id.btnConfirm).performClick();
        // Confirming success ends the screen, and waiting for that keeps the sign-in checks below
        // after the change has completed.
        Host.waitFor(screen::isFinishing);

        // The old password now fails with userNotAuthed and the new one gives "ok", so the refused
        // first try changed nothing and the second reached the server.
        assertEquals(ApiError.ErrorCodes.userNotAuthed,
                TestAccounts.await(cb -> api.signIn("fay@example.com", TestAccounts.PASSWORD, cb)));
        assertEquals("ok", TestAccounts.await(cb -> api.signIn("fay@example.com", "changed-password", cb)));
    }
}
