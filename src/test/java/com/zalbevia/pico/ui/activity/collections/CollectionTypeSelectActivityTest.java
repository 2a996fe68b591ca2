/*
 * Checks that the colour picker returns the chosen swatch from both of its sources. From an
 * official collection, the pick passes back through two stacked screens. From the captured colours
 * it returns directly. Screens.open and Screens.back carry each pick down the stack by the request
 * code each screen was started with, so picked reads the final result off the first screen.
 */
package com.zalbevia.pico.ui.activity.collections;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.collections.Screens.hasRow;
import static com.zalbevia.pico.ui.activity.collections.Screens.open;
import static com.zalbevia.pico.ui.activity.collections.Screens.row;
import static com.zalbevia.pico.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CollectionTypeSelectActivityTest {

    /** Taps the swatch at the position in an opened collection's grid. */
    private static void pickSwatch(ActivityController<Activity> collection, int position) {
        RecyclerView grid = collection.get().findViewById(R.id.list);
        // The grid binds asynchronously; more children than the position means the row at that
        // position is laid out.
        Host.waitFor(() -> grid.getChildCount() > position);
        // Tapping the row's colour button picks that swatch, and the screen finishes itself with
        // the result, as the next assertion checks.
        tap(((SwatchAdapter.SwatchViewHolder) grid.findViewHolderForAdapterPosition(position)).colorButton);
        assertTrue(collection.get().isFinishing());
    }

    private static Swatch picked(ActivityController<?> screen) {
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        // The pick comes back under the "resultSwatch" extra; a result code other than RESULT_OK
        // fails before the cast.
        return (Swatch) shadowOf(screen.get()).getResultIntent().getSerializableExtra("resultSwatch");
    }

    @Test
    public void pickColourFromACollectionOrTheCapturedColours() throws Exception {
        Application app = Host.prepare();
        // Stored in folder 0 so it is the only row of the captured-colours screen and sits at
        // position 0 for the second pick.
        UserSwatch captured = PicoDatabase.getInstance(app).insertSwatch(new UserSwatch(new LabColor(60, -30, 20)), 0L);

        ActivityController<CollectionTypeSelectActivity> screen =
                Robolectric.buildActivity(CollectionTypeSelectActivity.class).setup();
        screen.get().findViewById(R.id.btnCollections).performClick();
        ActivityController<Activity> select = open(screen);
        RecyclerView list = select.get().findViewById(R.id.list);
        Host.waitFor(() -> list.getChildCount() > 0);
        // Collections the user has no subscription for are left out.
        assertFalse(hasRow(list, "Pantone") || hasRow(list, "NCS"));
        row(list, "Kaiyo").performClick();
        ActivityController<Activity> collection = open(select);
        pickSwatch(collection, 1);
        // Each back passes the finished screen's result to the screen below, so the pick travels
        // collection → list → picker in two steps.
        back(collection, select);
        back(select, screen);
        assertEquals("Kaiyo", ((OfficialSwatch) picked(screen)).collectionDisplayTitle());

        // A fresh picker, so picked reads only the second result and not the first.
        screen = Robolectric.buildActivity(CollectionTypeSelectActivity.class).setup();
        screen.get().findViewById(R.id.btnCapturedColors).performClick();
        collection = open(screen);
        pickSwatch(collection, 0);
        back(collection, screen);
        // Equality with the inserted swatch shows the captured colour comes back as it was stored.
        assertEquals(captured, picked(screen));
    }
}
