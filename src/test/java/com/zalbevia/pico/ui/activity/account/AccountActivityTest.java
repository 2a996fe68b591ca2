/*
 * Checks the account screen against a local server. setUp creates a signed-in account, the tests
 * read the cached tokens straight from shared preferences, open the screen through the home
 * drawer, and compare the stored tokens and server state before and after. A new server is started
 * for each test and stopped in tearDown.
 */
package com.zalbevia.pico.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    private Application app;
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        // The account is made before any test body runs, so tokens() already holds both tokens to
        // compare.
        TestAccounts.create(app, server, "dan@example.com", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The cached tokens: "email" holds the access token, "password" the refresh token. */
    private JSONObject tokens() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("settingsPaletteApi", 0);
        // The "{}" default keeps parsing from failing when nothing is cached; a later getString on
        // a missing key would still throw.
        return new JSONObject(prefs.getString("userCredentials", "{}"));
    }

    private Activity openFromDrawer() throws Exception {
        AppSettings.saveWelcomeStage(app, 8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle(500);
        main.findViewById(R.id.itemAccountDrawer).performClick();
        Activity account = Host.follow(main);
        // The container turning visible is the test's sign that the screen finished loading the
        // account.
        Host.waitFor(() -> account.findViewById(R.id.lytContainer).getVisibility() == View.VISIBLE);
        return account;
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnceAndTheCallRetried() throws Exception {
        JSONObject before = tokens();
        // Only the server's access tokens are expired while the cached pair stays as it was, so
        // the screen's first call has to fail and be recovered.
        server.accounts.expireAccessTokens();

        Activity account = openFromDrawer();

        assertEquals("dan@example.com", ((TextView) account.findViewById(R.id.lblEmail)).getText().toString());
        JSONObject after = tokens();
        // A changed access token shows a refresh happened, and the unchanged refresh token shows
        // it was reused, not replaced.
        assertNotEquals(before.getString("email"), after.getString("email"));
        assertEquals(before.getString("password"), after.getString("password"));
        // The server maps the new access token back to the account, so the retried call carried a
        // valid token.
        assertEquals("dan@example.com", server.accounts.emailForToken(after.getString("email")));
    }

    @Test
    public void signOutEndsTheSessionOnBothSides() throws Exception {
        // Read before sign-out so the server can be asked about this token afterwards.
        String accessToken = tokens().getString("email");
        Activity account = openFromDrawer();

        account.findViewById(R.id.btnSignOut).performClick();

        // The screen finishing marks the end of sign-out; the client and server checks run only
        // after it.
        Host.waitFor(account::isFinishing);
        assertFalse(PaletteApi.getInstance(app).isSignedIn());
        assertNull(PaletteApi.getInstance(app).loadProfile());
        assertNull(server.accounts.emailForToken(accessToken));
    }
}
