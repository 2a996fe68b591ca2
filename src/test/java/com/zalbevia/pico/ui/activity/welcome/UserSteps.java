package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.ui.view.ChecklistItem;

import java.util.ArrayList;

/** What a user does in the welcome tests: opening a step from the checklist and finding rows. */
final class UserSteps {
    private UserSteps() {
    }

    /**
     * The checklist items are found by view id, and the caller passes the id of the item wanted.
     */
    static ChecklistItem item(Activity checklist, int id) {
        return checklist.findViewById(id);
    }

    /** Taps the checklist item and shows the step it starts (null when none starts). */
    static <T extends Activity> T open(Activity checklist, int id) throws ClassNotFoundException {
        // The card is tapped, not the item. A card that is not enabled starts nothing.
        Host.tap(item(checklist, id).card);
        return Host.follow(checklist);
    }

    /**
     * The list row showing the text, scrolling down to it as a user would; checkable picks a row
     * with a check box (a sub-region under a header of the same name).
     */
    static View row(RecyclerView list, String text, boolean checkable) {
        // A RecyclerView only has children for rows on screen, so each pass looks at what is laid
        // out and then scrolls. After 30 passes without a match the test fails.
        for (int tries = 0; tries < 30; tries++) {
            Host.idle(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                ArrayList<View> hits = new ArrayList<>();
                child.findViewsWithText(hits, text, View.FIND_VIEWS_WITH_TEXT);
                // findViewsWithText matches any part of the text, ignoring case, so only an exact
                // match of the first hit counts. This way "Asia" does not pick another row whose
                // text contains it.
                if (!hits.isEmpty() && ((TextView) hits.get(0)).getText().toString().equals(text)
                        && (!checkable || child.findViewById(R.id.imgCheck) != null)) {
                    return child;
                }
            }
            // Scrolls half a screen, so rows overlap between passes and none is skipped.
            list.scrollBy(0, list.getHeight() / 2);
        }
        throw new AssertionError("no row shows " + text);
    }
}
