/*
 * Checks how the collections a captured colour is matched against are chosen, and how its matches
 * follow that choice. One test starts with no match collections, picks one on the edit screen, and
 * sees that a subscription-only collection asks for a subscription instead of being chosen. It
 * then finds the saved choice and the new match when it returns. The other test shows that stored
 * matches are shown at once when an official collection is matched. A user folder, by contrast, is
 * searched again on each opening, so a swatch added to it shows up.
 */
package com.zalbevia.pico.ui.activity.colordata;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.collections.Screens.dialog;
import static com.zalbevia.pico.ui.activity.collections.Screens.open;
import static com.zalbevia.pico.ui.activity.collections.Screens.row;
import static com.zalbevia.pico.ui.activity.colordata.ColorDataActivityTest.matches;
import static com.zalbevia.pico.ui.activity.colordata.ColorDataActivityTest.official;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.dialog.SubscriptionDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The h1200dp qualifier gives a tall screen, so each RecyclerView lays out more of its rows as
 * children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MatchCollectionsEditActivityTest {
    private Application app;
    private PicoDatabase db;

    @Before
    public void setUp() {
        app = Host.prepare();
        db = PicoDatabase.getInstance(app);
    }

    /**
     * Builds the colour data screen for the given swatch and takes it through setup().
     */
    private ActivityController<ColorDataActivity> colorData(Swatch swatch) {
        return Robolectric.buildActivity(ColorDataActivity.class,
                new Intent(app, ColorDataActivity.class).putExtra("extraSwatch", swatch)).setup();
    }

    /** The captured colour as stored, with the matches cached for it. */
    private Swatch stored() throws Exception {
        return PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches.get(0);
    }

    @Test
    public void choosingMatchingCollectionsChangesTheMatches() throws Exception {
        // Passes the swatch that insertSwatch returns straight to the screen.
        ActivityController<ColorDataActivity> screen = colorData(db.insertSwatch(new UserSwatch(new LabColor(52, 28, 30)), 0L));
        // No match collections are saved yet, so there are no matches and the prompt to select
        // some is visible.
        assertEquals("", matches(screen.get()));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.laySelectMatchingCollections).getVisibility());

        screen.get().findViewById(R.id.btnSelectMatchingCollections).performClick();
        ActivityController<Activity> edit = open(screen);
        RecyclerView list = edit.get().findViewById(R.id.list);
        row(list, "North America").performClick();
        row(list, "Acme Paints - Interior").performClick();
        // NCS needs a subscription: it asks for one and stays unchosen.
        row(list, "Subscriptions").performClick();
        row(list, "NCS - Index").performClick();
        assertEquals(SubscriptionDialog.class, dialog().getClass());
        dialog().dismiss();
        back(edit, screen);

        // Only the Acme collection was saved; NCS is absent from the list.
        assertEquals(Arrays.asList(official(app, "Acme Paints - Interior")), AppSettings.getMatchCollections(app));
        assertEquals("Great match Terracotta", matches(screen.get()));
    }

    @Test
    public void cachedMatchesAreShownAtOnceUnlessAUserCollectionIsMatched() throws Exception {
        db.insertSwatch(new UserSwatch(new LabColor(52, 28, 30)), 0L);
        AppSettings.saveMatchCollections(app, Arrays.asList(official(app, "Acme Paints - Interior")));
        // The first opening finds the matches; stored() then reloads the colour, so the second
        // screen receives it with its cached matches.
        assertEquals("Great match Terracotta", matches(colorData(stored()).get()));
        // Built with create() only, the screen must already have its progress view hidden, showing
        // the cached matches without a search.
        ColorDataActivity again = Robolectric.buildActivity(ColorDataActivity.class,
                new Intent(app, ColorDataActivity.class).putExtra("extraSwatch", stored())).create().get();
        assertEquals(View.GONE, again.findViewById(R.id.progress).getVisibility());
        assertEquals("Great match Terracotta", matches(again));

        // A user collection may have changed since: its matches are looked for again.
        SwatchCollection mine = db.createFolder("Mine");
        // Clay differs from the captured colour only in b: 31 against 30.
        db.insertSwatch(new UserSwatch(new LabColor(52, 28, 31), 0L, "Clay"), mine.id);
        AppSettings.saveMatchCollections(app, Arrays.asList(mine));
        // With the user folder chosen, the matches are searched again instead of read from the
        // cache, so Clay replaces Terracotta.
        assertEquals("Great match Clay", matches(colorData(stored()).get()));
        db.insertSwatch(new UserSwatch(new LabColor(52, 28, 30.2f), 0L, "Wet clay"), mine.id);
        // Wet clay is 0.2 away in b, against Clay's 1, and is listed first.
        assertEquals("Great match Wet clay, Great match Clay", matches(colorData(stored()).get()));
    }
}
