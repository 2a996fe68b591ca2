package com.zalbevia.pico.api;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** Test set-up for the account tests: accounts made through the app's own PaletteApi calls. */
public final class TestAccounts {
    public static final String PASSWORD = "password1";

    private TestAccounts() {
    }

    /** Runs an api call and waits for its answer: "ok" or the error code. */
    public static String await(java.util.function.Consumer<PaletteApi.Callback<Void>> call) {
        // Null means no answer yet, which is what waitFor polls on. The callback may arrive on
        // another thread.
        AtomicReference<String> result = new AtomicReference<>();
        call.accept(new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
                result.set("ok");
            }

            @Override
            public void onError(ApiError e) {
                result.set(e.code);
            }
        });
        Host.waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Signs up an account named "Test User", verified with the mailbox code, and signs in if asked. */
    public static PaletteApi create(Context context, LoopbackServer server, String email, boolean signIn) {
        PaletteApi api = PaletteApi.getInstance(context);
        // Each step waits for the one before. The verification code exists only once sign-up has
        // answered.
        await(cb -> api.signUp(email, PASSWORD, "Test User", cb));
        // Read from the loopback server's mailbox after sign-up, so it is the code that sign-up
        // sent.
        await(cb -> api.verifyEmail(email, server.accounts.lastCode(email), cb));
        if (signIn) {
            await(cb -> api.signIn(email, PASSWORD, cb));
        }
        return api;
    }

    /** The dialog shown last, once it isn't the given one. */
    public static Dialog nextDialog(Dialog previous) {
        // Compared by identity. Pass null to wait for the first dialog.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() != previous);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the view is shown and gives its text. */
    public static String shownText(View view) {
        // The view must be a TextView, or the cast throws.
        Host.waitFor(() -> view.getVisibility() == View.VISIBLE);
        return String.valueOf(((TextView) view).getText());
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
