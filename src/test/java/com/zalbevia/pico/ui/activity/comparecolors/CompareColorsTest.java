/*
 * Exercises colour comparison with a simulated device. Scans fill the reference side and then the
 * compared side, the difference is shown in dE with the Lab values behind it, and each comparison
 * is stored as a pair. The tests cover naming the compared colour and deleting the pair from the
 * landing list, later scans replacing the compared side with every change stored, and sides picked
 * from the captured colours and from a collection. A pair opened from the list is shown as stored,
 * and scans neither change it nor store it again. setUp starts the device for each test and
 * tearDown powers it off.
 */
package com.zalbevia.pico.ui.activity.comparecolors;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.host.Host.tap;
import static com.zalbevia.pico.ui.activity.collections.Screens.text;
import static com.zalbevia.pico.ui.activity.collections.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.util.DateFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompareColorsTest {
    private Application app;
    private PicoDatabase db;
    /**
     * The simulated device whose button presses deliver Lab scans to the app; a new one is started
     * for each test.
     */
    private SimulatedPico device;

    @Before
    public void setUp() {
        app = Host.prepare();
        // Saves welcome stage 8 before any screen is built.
        AppSettings.saveWelcomeStage(app, 8);
        db = PicoDatabase.getInstance(app);
        device = Host.startDevice();
    }

    @After
    public void tearDown() {
        device.powerOff();
    }

    @Test
    public void scannedPairIsComparedNamedListedAndDeleted() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCompareColors).performClick();
        CompareColorsLandingActivity landing = Host.follow(main);
        landing.findViewById(R.id.btnCompare).performClick();
        SideBySideActivity screen = Host.follow(landing);

        // waitFor repeats the first press until pressButton returns true.
        Host.waitFor(() -> device.pressButton(50, 10, 10));
        Host.idle(500);
        // The second scan fills the other side.
        device.pressButton(52, 12, 8);
        Host.idle(1000);
        // This value is the Lab distance: L, a and b each differ by 2, so √(4 + 4 + 4) ≈ 3.46,
        // shown to one decimal.
        assertEquals("3.5 dE", text(screen.findViewById(R.id.cardMatch), R.id.lblValue));
        // Clicking the match card shows the values view with both L values.
        screen.findViewById(R.id.cardMatch).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.valuesView).getVisibility());
        assertEquals("50.0", text(screen, R.id.lblL1));
        assertEquals("52.0", text(screen, R.id.lblL2));
        screen.findViewById(R.id.cardMatch).performClick();

        // Saving the compared colour asks for a name in a dialog; the typed name then heads the
        // compared side.
        screen.findViewById(R.id.btnComSaveColor).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        type(naming.findViewById(R.id.txtName), "Door");
        naming.findViewById(R.id.btnOk).performClick();
        assertEquals("Door", text(screen, R.id.lblComName));

        back(screen, landing);
        RecyclerView list = landing.findViewById(R.id.list);
        Host.waitFor(() -> list.getChildCount() == 1);
        // Checks that the name reached both the stored pair's second swatch and the captured
        // colour list.
        PaintPair pair = db.loadComparePairs().get(0);
        assertEquals("Door", pair.second.displayTitle());
        assertEquals("Door", PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app))
                .swatches.get(0).displayTitle());
        // The row's date is the pair's timestamp formatted with the app's colour data date
        // pattern.
        assertEquals(DateFormatter.formatWithPattern(pair.timestamp, app.getString(R.string.date_color_data)),
                text(list.getChildAt(0), R.id.lblDate));

        landing.findViewById(R.id.btnOpen).performClick();
        list.getChildAt(0).findViewById(R.id.card).performClick();
        tap(landing.findViewById(R.id.btnDelete));
        // Confirms in the dialog; the pair then leaves both the adapter and the database.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.loadComparePairs().isEmpty());
    }

    @Test
    public void laterScansReplaceTheComparisonAndEachChangeIsKept() {
        // Opens the screen directly with scanning allowed.
        SideBySideActivity screen = Robolectric.buildActivity(SideBySideActivity.class,
                new Intent(app, SideBySideActivity.class).putExtra("extraAllowScan", true)).setup().get();
        Host.waitFor(() -> device.pressButton(50, 10, 10));
        Host.idle(500);
        device.pressButton(52, 12, 8);
        Host.idle(500);
        device.pressButton(60, 0, 0);
        Host.idle(1000);
        // The third scan replaced only the compared side; the reference keeps L 50.
        assertEquals("50.0", text(screen, R.id.lblL1));
        assertEquals("60.0", text(screen, R.id.lblL2));
        // Each change is stored as its own pair: the second and third scans each complete a
        // comparison, giving two pairs.
        assertEquals(2, db.loadComparePairs().size());
    }

    @Test
    public void sidesPickedFromCapturedColorsAndACollectionAndAnOpenedPairStaysAsStored() throws Exception {
        // A named captured colour at L 60, which the reference side picks below.
        UserSwatch captured = new UserSwatch(new LabColor(60, 0, 20));
        captured.name = "Hall sample";
        db.insertSwatch(captured, 0L);
        CompareColorsLandingActivity landing = Robolectric.buildActivity(CompareColorsLandingActivity.class)
                .setup().get();
        landing.findViewById(R.id.btnCompare).performClick();
        SideBySideActivity screen = Host.follow(landing);

        // Picks the reference side through the source screen, its captured colours list, then the
        // first swatch.
        screen.findViewById(R.id.btnRefAddColor).performClick();
        Activity source = Host.follow(screen);
        source.findViewById(R.id.btnCapturedColors).performClick();
        Activity colors = Host.follow(source);
        pickFirst(colors);
        back(colors, source);
        back(source, screen);

        // Picks the compared side as the first swatch of the first collection.
        screen.findViewById(R.id.btnComAddColor).performClick();
        source = Host.follow(screen);
        source.findViewById(R.id.btnCollections).performClick();
        Activity collections = Host.follow(source);
        RecyclerView collectionList = collections.findViewById(R.id.list);
        Host.waitFor(() -> collectionList.getChildCount() > 0);
        collectionList.getChildAt(0).performClick();
        colors = Host.follow(collections);
        pickFirst(colors);
        back(colors, collections);
        back(collections, source);
        back(source, screen);

        assertEquals("Hall sample", text(screen, R.id.lblRefName));
        List<PaintPair> pairs = db.loadComparePairs();
        assertEquals(1, pairs.size());
        // The collection swatch's title is not fixed here, so it is read back from the stored
        // pair.
        assertEquals(pairs.get(0).second.displayTitle(), text(screen, R.id.lblComName));

        // Opened from the list, the pair is shown as stored: scans leave it, and nothing is stored again.
        back(screen, landing);
        RecyclerView list = landing.findViewById(R.id.list);
        Host.waitFor(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.card).performClick();
        SideBySideActivity opened = Host.follow(landing);
        assertEquals("Hall sample", text(opened, R.id.lblRefName));
        // Scans while the opened pair is shown; the reference keeps L 60 and no new pair is
        // stored.
        Host.waitFor(() -> device.pressButton(30, 0, 0));
        Host.idle(1000);
        assertEquals("60.0", text(opened, R.id.lblL1));
        assertEquals(1, db.loadComparePairs().size());
    }

    /**
     * Waits for the list to lay out rows, then taps the first row's colour view.
     */
    private static void pickFirst(Activity collection) {
        RecyclerView swatches = collection.findViewById(R.id.list);
        Host.waitFor(() -> swatches.getChildCount() > 0);
        tap(swatches.getChildAt(0).findViewById(R.id.colorView));
    }
}
