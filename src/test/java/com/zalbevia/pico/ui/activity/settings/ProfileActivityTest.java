/*
 * Checks that the profile screen shows the signed-in account's name and e-mail, using an account
 * made on a loopback server before each test; the server is stopped after it. The test waits for
 * the profile layout to turn visible, then reads each item's subtitle through the subtitle helper.
 */
package com.zalbevia.pico.ui.activity.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        Application app = Host.prepare();
        server = Host.startServer();
        TestAccounts.create(app, server, "hal@example.com", true);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheSignedInUsersDetails() {
        Activity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Host.waitFor(() -> profile.findViewById(R.id.layProfile).getVisibility() == View.VISIBLE);

        // "Test User" comes from the account TestAccounts.create set up; nothing is typed on this
        // screen.
        assertEquals("Test User", subtitle(profile, R.id.itemName));
        assertEquals("hal@example.com", subtitle(profile, R.id.itemEmail));
    }

    /**
     * Each item holds its own lblSubtitle label; this finds the item by id, then the label inside
     * it, and returns its text as a plain string.
     */
    private static String subtitle(Activity activity, int itemId) {
        return ((TextView) activity.findViewById(itemId).findViewById(R.id.lblSubtitle)).getText().toString();
    }
}
