/*
 * Walks the edit-details flow end to end. It goes from the account screen to the details screen,
 * then to a user-type list, then confirms the changes and reads the saved profile back from the
 * server. Activities built with Robolectric.buildActivity get no result routed between them. So
 * shadowOf(details).receiveResult hands the list's answer to the details screen explicitly, and it
 * must run before the confirm click.
 */
package com.zalbevia.pico.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.model.AccountInfo;
import com.zalbevia.pico.ui.view.PrefixInputItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManageAccountDetailsActivityTest {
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
    public void nameAndUserTypeAreChangedAndKeptByTheServer() throws Exception {
        PaletteApi api = TestAccounts.create(app, server, "gil@example.com", true);
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Host.waitFor(() -> account.findViewById(R.id.lytContainer).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.btnChangeUserType).performClick();
        Activity details = Host.follow(account);

        ((PrefixInputItem) details.findViewById(R.id.inputName)).input.setText("Gil Moss");
        details.findViewById(R.id.itemUserType).performClick();
        Activity userType = Host.follow(details);
        ((RecyclerView) userType.findViewById(R.id.list)).getChildAt(1).performClick();
        // Back makes the list screen finish, and the test then reads its result code and intent
        // from the shadow.
        userType.onBackPressed();
        String picked = shadowOf(userType).getResultIntent().getStringExtra("resultUserType");
        shadowOf(details).receiveResult(userType.getIntent(), shadowOf(userType).getResultCode(),
                shadowOf(userType).getResultIntent());
        details.findViewById(R.id.btnConfirmChanges).performClick();
        // The confirm button showing again is taken as the save having finished.
        Host.waitFor(() -> details.findViewById(R.id.btnConfirmChanges).getVisibility() == View.VISIBLE);

        // what the server holds, fetched again
        app.getSharedPreferences("settingsPaletteApi", 0).edit().remove("userProfile").commit();
        assertEquals("ok", TestAccounts.await(api::refreshProfile));
        AccountInfo profile = api.loadProfile();
        assertEquals("Gil Moss", profile.firstName);
        // The picked user type is expected in the profile's lastName field, with the new name in
        // firstName.
        assertEquals(picked, profile.lastName);
    }
}
