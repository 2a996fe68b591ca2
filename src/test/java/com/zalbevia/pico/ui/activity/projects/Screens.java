package com.zalbevia.pico.ui.activity.projects;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.host.Host;

import org.robolectric.shadows.ShadowActivity;

/** What a user does on the compare and project screens, shared by their tests. */
public final class Screens {
    private Screens() {
    }

    /** Back on the child screen; Android hands its result to the screen that opened it. */
    public static void back(Activity child, Activity parent) {
        if (!child.isFinishing()) {
            child.onBackPressed();
        }
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        Host.idle(300);
    }

    public static void type(View field, String text) {
        ((EditText) field).setText(text);
        Host.idle(100);
    }

    /** Types into a DimensionInputItem's field. */
    public static void input(Activity screen, int item, String text) {
        type(screen.findViewById(item).findViewById(R.id.txtInput), text);
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
