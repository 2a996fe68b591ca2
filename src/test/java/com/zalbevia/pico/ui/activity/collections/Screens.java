package com.zalbevia.pico.ui.activity.collections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.host.Host;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashMap;
import java.util.Map;

/** Test steps a user takes on the app's screens: moving between screens, typing, finding rows and texts. */
public final class Screens {
    /**
     * Request code each screen was opened with, keyed by its controller: open adds it and back
     * takes it out. -1 marks a screen started without asking for a result, and back delivers
     * nothing for it.
     */
    private static final Map<ActivityController<?>, Integer> REQUEST_CODES = new HashMap<>();

    private Screens() {
    }

    /** Starts the screen the given one asked for, as Android would (the asking screen is paused). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> from) throws Exception {
        // Both started lists are popped here. The for-result entry of this start is then not left
        // over to pair with the next open.
        ShadowActivity shadow = shadowOf(from.get());
        Intent intent = shadow.getNextStartedActivity();
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (intent == null) {
            throw new AssertionError(from.get().getClass().getSimpleName() + " started nothing");
        }
        // The asking screen is paused before the new one is set up, in the order Android uses.
        from.pause();
        // Unchecked: the class named in the intent has to be a T, or the caller fails with a
        // ClassCastException when it uses the controller.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        REQUEST_CODES.put(next, forResult != null ? forResult.requestCode : -1);
        Host.idle(300);
        return next;
    }

    /** Leaves a screen (back, unless it finished itself): its result goes to the screen below, which resumes. */
    public static void back(ActivityController<? extends Activity> screen, ActivityController<?> below) {
        // A screen that finished itself is not sent back again, so its own back handling runs at
        // most once.
        if (!screen.get().isFinishing()) {
            screen.get().onBackPressed();
        }
        // Null for a screen that open did not start; then no result is delivered.
        Integer requestCode = REQUEST_CODES.remove(screen);
        screen.pause();
        // Android delivers results only for request codes of 0 or more. A plain start (-1) gets
        // none.
        if (requestCode != null && requestCode >= 0) {
            // Delivered by the request code this screen was started with (Robolectric's receiveResult
            // looks the code up by intent, which a later start of the same screen overwrites).
            ReflectionHelpers.callInstanceMethod(Activity.class, below.get(), "dispatchActivityResult",
                    ClassParameter.from(String.class, null), ClassParameter.from(int.class, requestCode),
                    ClassParameter.from(int.class, shadowOf(screen.get()).getResultCode()),
                    ClassParameter.from(Intent.class, shadowOf(screen.get()).getResultIntent()),
                    ClassParameter.from(String.class, "ACTIVITY_RESULT"));
        }
        // The screen below resumes only after its result arrives, as onActivityResult comes before
        // onResume on Android.
        below.resume();
        // The left screen is stopped and destroyed after the one below has resumed.
        screen.stop().destroy();
        Host.idle(300);
    }

    /** Back on a screen started with Host.follow; Android hands its result to the screen that opened it. */
    public static void back(Activity child, Activity parent) {
        if (!child.isFinishing()) {
            child.onBackPressed();
        }
        Host.returnResult(child, parent);
    }

    /**
     * The view must be an EditText, or this throws ClassCastException.
     */
    public static void type(View field, String text) {
        ((EditText) field).setText(text);
        Host.idle(100);
    }

    /** Types into a DimensionInputItem's field. */
    public static void input(Activity screen, int item, String text) {
        // The item id names the DimensionInputItem. Its own field is found inside it by
        // R.id.txtInput.
        type(screen.findViewById(item).findViewById(R.id.txtInput), text);
    }

    public static String text(Activity screen, int id) {
        // Searches the whole window, decor view included.
        return text(screen.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The id must name a TextView under root. A missing id gives a NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The screen the given one asked for last, taken off the list of started screens; null if none. */
    public static Intent started(Activity activity) {
        // The for-result entry is dropped as well, so a later open reads the next start and not
        // this one.
        shadowOf(activity).getNextStartedActivityForResult();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The child of a list (or other group) showing the given text, once the list is laid out. */
    public static View row(ViewGroup list, String text) {
        // Only laid-out children are searched. A RecyclerView row scrolled out of view is not a
        // child and is not found.
        Host.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    public static boolean hasRow(ViewGroup list, String text) {
        Host.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Depth first. Only the TextView's own visibility is checked, so a visible label inside a
     * hidden group still counts. The whole text must match exactly; spans are ignored.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return view.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The dialog on top, which the test then answers. */
    public static Dialog dialog() {
        // The latest dialog created. One already dismissed fails the test rather than being
        // answered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog is showing");
        }
        return dialog;
    }
}
