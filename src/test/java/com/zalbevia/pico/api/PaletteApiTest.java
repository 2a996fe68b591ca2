/*
 * Checks that a signed-in account is signed out when a profile refresh is refused because the
 * server no longer knows its cached tokens. Each test gets the app from Host.prepare and starts a
 * loopback server.
 */
package com.zalbevia.pico.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaletteApiTest {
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

    @Test
    public void refreshRefusedSignsTheUserOut() throws Exception {
        PaletteApi api = TestAccounts.create(app, server, "ida@example.com", true);
        // a server that knows none of the cached tokens
        server.stop();
        // Reassigning the field means tearDown stops this new server, which holds none of the
        // account's tokens.
        server = Host.startServer();

        assertEquals(ApiError.ErrorCodes.userNotAuthed, TestAccounts.await(api::refreshProfile));
        assertFalse(api.isSignedIn());
    }
}
