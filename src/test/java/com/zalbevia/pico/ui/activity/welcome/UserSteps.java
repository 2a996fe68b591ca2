package com.zalbevia.pico.ui.activity.welcome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.ui.view.ChecklistItem;

import java.util.ArrayList;

/** What a user does in the welcome tests: taps, back, and Android handing a result to the caller. */
final class UserSteps {
    private UserSteps() {
    }

    static ChecklistItem item(Activity checklist, int id) {
        return checklist.findViewById(id);
    }

    /** Taps the checklist item and shows the step it starts (null when none starts). */
    static <T extends Activity> T open(Activity checklist, int id) throws ClassNotFoundException {
        Host.tap(item(checklist, id).card);
        return Host.follow(checklist);
    }

    /** Presses back on the step and hands its result to the caller, as Android does. */
    static void back(Activity step, Activity caller) {
        step.onBackPressed();
        Host.idle(100);
        returnResult(step, caller);
    }

    static void returnResult(Activity step, Activity caller) {
        shadowOf(caller).receiveResult(step.getIntent(), shadowOf(step).getResultCode(), shadowOf(step).getResultIntent());
        Host.idle(100);
    }

    /**
     * The list row showing the text, scrolling down to it as a user would; checkable picks a row
     * with a check box (a sub-region under a header of the same name).
     */
    static View row(RecyclerView list, String text, boolean checkable) {
        for (int tries = 0; tries < 30; tries++) {
            Host.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                ArrayList<View> hits = new ArrayList<>();
                child.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
                if (!hits.isEmpty() && ((TextView) hits.get(0)).getText().toString().equals(text)
                        && (!checkable || child.findViewById(R.id.imgCheck) != null)) {
                    return child;
                }
            }
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no row shows " + text);
    }

    /** A verified account on the loopback server, signed in through the app's API. */
    static void signIn(Context context, LoopbackServer server, String email, String... permissions) {
        PaletteApi api = PaletteApi.getInstance(context);
        boolean[] done = {false};
        api.signUp(email, "password1", "Tess", then(() -> {
            for (String permission : permissions) {
                server.accounts.setPermission(email, permission, System.currentTimeMillis() / 1000 + 86400);
            }
            api.verifyEmail(email, server.accounts.lastCode(email),
                    then(() -> api.signIn(email, "password1", then(() -> done[0] = true))));
        }));
        Host.waitFor(() -> done[0]);
    }

    private static PaletteApi.Callback<Void> then(Runnable next) {
        return new PaletteApi.Callback<Void>() {
            @Override
            public void onSuccess(Void v) {
                next.run();
            }

            @Override
            public void onError(ApiError e) {
                throw new AssertionError(String.valueOf(e));
            }
        };
    }
}
