/*
 * Robolectric tests of the payment card dialog opened from AccountActivity, with a test account on
 * a LoopbackServer. setUp waits first for the manage payment button and then for the form, and
 * keeps the dialog and its decor view in fields used by the helpers. What the server holds is read
 * directly through PaletteApi.fetchPaymentMethod, apart from what the form shows.
 */
package com.zalbevia.pico.dialog;

import static com.zalbevia.pico.ui.activity.account.Subscriber.shown;
import static com.zalbevia.pico.ui.activity.collections.Screens.text;
import static com.zalbevia.pico.ui.activity.account.Subscriber.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.model.PaymentCard;
import com.zalbevia.pico.ui.activity.account.AccountActivity;
import com.zalbevia.pico.ui.activity.account.Subscriber;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ManagePaymentDialogTest {
    private Application app;
    private LoopbackServer server;
    private PaletteApi api;
    private Dialog dialog;
    private View form;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        server = Host.startServer();
        // The account exists on the server before the activity is built, so the account screen can
        // load it.
        TestAccounts.create(app, server, "tess@example.com", true);
        api = PaletteApi.getInstance(app);
        Activity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        Host.waitFor(() -> shown(account, R.id.btnManagePayment));
        account.findViewById(R.id.btnManagePayment).performClick();
        dialog = Subscriber.latestDialog();
        form = dialog.getWindow().getDecorView();
        Host.waitFor(() -> shown(form, R.id.lyt_form));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Asks the server for the card on file; null means none is held.
     */
    private PaymentCard held() {
        return Subscriber.<PaymentCard>await(api::fetchPaymentMethod);
    }

    /**
     * Types all four fields, with a fixed security code, and taps confirm, but does not answer the
     * confirmation dialog that may follow.
     */
    private void enterCard(String name, String number, String expiry) {
        type(form, R.id.itemCardName, name);
        type(form, R.id.itemCardNumber, number);
        type(form, R.id.itemCardExp, expiry);
        type(form, R.id.itemCardSecurity, "321");
        form.findViewById(R.id.btnConfirmUpdate).performClick();
    }

    /**
     * Confirms in the dialog that follows a valid entry and waits until it closes, so the server
     * has the card before held() is called.
     */
    private void saveCard(String name, String number, String expiry) {
        enterCard(name, number, expiry);
        Dialog confirm = Subscriber.latestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        Host.waitFor(() -> !confirm.isShowing());
    }

    /** Job: a card is added, updated and removed; the server keeps brand, last four, name and expiry. */
    @Test
    public void cardIsAddedUpdatedAndRemoved() {
        assertEquals(app.getString(R.string.add_new_details), text(form, R.id.lblConfirmUpdateButton));
        // An expiry of "1230" is stored as month 12 of 2030.
        saveCard("Tess Tester", "4242424242424242", "1230");
        PaymentCard card = held();
        assertEquals("Visa 4242 Tess Tester 12/2030",
                card.brand + " " + card.last4 + " " + card.holderName + " " + card.expMonth + "/" + card.expYear);
        // The number field shows only a masked form that ends in the last four digits.
        assertTrue(text(form, R.id.itemCardNumber).endsWith("4242"));

        form.findViewById(R.id.btnUpdate).performClick();
        // Three digits "729" are read as month 7 and year 2029, and the field then shows "07/29".
        saveCard("Tess Other", "5555555555554444", "729");
        card = held();
        assertEquals("MasterCard 4444 Tess Other 7/2029",
                card.brand + " " + card.last4 + " " + card.holderName + " " + card.expMonth + "/" + card.expYear);
        assertEquals("07/29", text(form, R.id.itemCardExp));

        // Removing waits for the card to load in the remove dialog, then confirms and
        // acknowledges; afterwards no card is held and the button asks for new details again.
        form.findViewById(R.id.btnRemoveCard).performClick();
        Dialog remove = Subscriber.latestDialog();
        Host.waitFor(() -> !shown(remove.getWindow().getDecorView(), R.id.progress));
        assertTrue(text(remove.getWindow().getDecorView(), R.id.tv_cardNumber).endsWith("4444"));
        remove.findViewById(R.id.btnConfirm).performClick();
        Host.waitFor(() -> shown(remove.getWindow().getDecorView(), R.id.btnGotIt));
        remove.findViewById(R.id.btnGotIt).performClick();
        assertNull(held());
        assertEquals(app.getString(R.string.add_new_details), text(form, R.id.lblConfirmUpdateButton));
    }

    /** A card that fails the checks is refused before anything is sent, and the card on file stays. */
    @Test
    public void invalidCardIsRefusedLocally() {
        // This number differs from the valid one used above only in its last digit.
        enterCard("Tess Tester", "4242424242424243", "1230");
        assertEquals(app.getString(R.string.payment_bad_card_number), text(form, R.id.lbl_error_message));
        // Month 13 does not exist, and "0120" is a month already past; both give the expiration
        // error.
        enterCard("Tess Tester", "4242424242424242", "1324");
        assertEquals(app.getString(R.string.payment_bad_expiration), text(form, R.id.lbl_error_message));
        enterCard("Tess Tester", "4242424242424242", "0120");
        assertEquals(app.getString(R.string.payment_bad_expiration), text(form, R.id.lbl_error_message));
        // None of the refused entries reached the server.
        assertNull(held());
    }
}
