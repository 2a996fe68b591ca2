/*
 * Drives the captured-colours screen with a simulated device. Each press stores a scan and opens
 * its colour data, which capture leaves again through the Screens helpers. The main test builds up
 * captures, then checks order, rename, delete from colour data, search, the colour-family filter,
 * multi-select bookmark, compare, add-to-collection and delete. Throughout, it compares the grid's
 * adapter with what PaletteRepository holds. The device is powered off after each test, and a
 * second test checks the scroll listener before any layout.
 */
package com.zalbevia.pico.ui.activity.capturedcolors;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.collections.Screens.dialog;
import static com.zalbevia.pico.ui.activity.collections.Screens.hasRow;
import static com.zalbevia.pico.ui.activity.collections.Screens.open;
import static com.zalbevia.pico.ui.activity.collections.Screens.row;
import static com.zalbevia.pico.ui.activity.collections.Screens.started;
import static com.zalbevia.pico.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionSelectActivity;
import com.zalbevia.pico.ui.activity.collections.SwatchAdapter;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.activity.comparecolors.SideBySideActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CapturedColorsActivityTest {
    private Application app;
    private SimulatedPico device;

    @Before
    public void setUp() {
        app = Host.prepare();
        AppSettings.saveWelcomeStage(app, 8);
        device = Host.startDevice();
    }

    @After
    public void tearDown() {
        device.powerOff();
    }

    /** A press on the device: the scan is stored and its colour data opens, which the user leaves. */
    private void capture(ActivityController<?> screen, float l, float a, float b, String name) throws Exception {
        // pressButton receives the scan's L, a and b values and must return true.
        assertTrue(device.pressButton(l, a, b));
        Host.idle(500);
        // The press is expected to open colour data on top of whichever screen is in front, home
        // or the captured list.
        ActivityController<Activity> data = open(screen);
        assertEquals(ColorDataActivity.class, data.get().getClass());
        if (name != null) {
            ((EditText) data.get().findViewById(R.id.txtName)).setText(name);
        }
        back(data, screen);
    }

    private List<Swatch> stored() throws Exception {
        return PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches;
    }

    @Test
    public void capturedColoursFromHome() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Captures start only once the device reports connected.
        Host.waitFor(device::isConnected);
        Host.idle(1500);
        capture(main, 52, 28, 30, "Brick red");
        // No name is given here, and the later search for "brick" must not match this capture.
        capture(main, 70, -40, 30, null);

        main.get().findViewById(R.id.btnCapturedColors).performClick();
        ActivityController<Activity> screen = open(main);
        CapturedColorsActivity captured = (CapturedColorsActivity) screen.get();
        RecyclerView list = captured.findViewById(R.id.list);
        SwatchAdapter adapter = (SwatchAdapter) list.getAdapter();
        Host.waitFor(() -> adapter.getCollection() != null);
        // Two captures so far, with position 0 holding the L 70 one made last, so the newest comes
        // first.
        assertEquals(2, adapter.getItemCount());
        assertEquals(70, adapter.getCollection().swatches.get(0).lab.l, 0.01);

        // A new capture goes on top; the name given on its colour data shows at once.
        capture(screen, 30, 10, -40, "Deep blue");
        assertEquals(3, adapter.getItemCount());
        assertEquals(30, adapter.getCollection().swatches.get(0).lab.l, 0.01);
        // The name typed during capture shows in the grid without reopening the screen.
        assertTrue(hasRow(list, "Deep blue"));

        // A capture deleted on its colour data leaves the grid.
        assertTrue(device.pressButton(40, 0, 0));
        Host.idle(500);
        ActivityController<Activity> data = open(screen);
        data.get().findViewById(R.id.btnOpen).performClick();
        tap(data.get().findViewById(R.id.btnDelete));
        dialog().findViewById(R.id.btnDelete).performClick();
        back(data, screen);
        // The fourth capture was deleted, so the count is 3 rather than 4.
        assertEquals(3, adapter.getItemCount());

        captured.findViewById(R.id.btnSearch).performClick();
        ((EditText) captured.findViewById(R.id.txtSearch)).setText("brick");
        Host.idle(600);
        // Only "Brick red" matches, so the search ignores case.
        assertEquals(1, adapter.getItemCount());
        captured.findViewById(R.id.btnCancel).performClick();
        Host.idle(300);
        assertEquals(3, adapter.getItemCount());

        // The green family (eighth filter button) keeps the green capture only.
        captured.findViewById(R.id.btnFilter).performClick();
        tap(((ViewGroup) ((ViewGroup) captured.findViewById(R.id.layFilters)).getChildAt(7)).getChildAt(1));
        // Of a values 28, -40 and 10, only the L 70 capture has negative a, the green side.
        assertEquals(1, adapter.getItemCount());
        captured.findViewById(R.id.btnFilterClear).performClick();
        Host.idle(300);
        assertEquals(3, adapter.getItemCount());

        captured.findViewById(R.id.btnSelect).performClick();
        Host.idle(300);
        // Positions 0 and 1 are the L 30 and L 70 captures, newest first, and "Brick red" at
        // position 2 stays unselected.
        tap(((SwatchAdapter.SwatchViewHolder) list.findViewHolderForAdapterPosition(0)).colorButton);
        tap(((SwatchAdapter.SwatchViewHolder) list.findViewHolderForAdapterPosition(1)).colorButton);
        tap(captured.findViewById(R.id.btnBookmark));
        // The stored list is expected in the same order as the grid.
        assertTrue(stored().get(0).isFavorite() && stored().get(1).isFavorite());
        assertTrue(!stored().get(2).isFavorite());

        tap(captured.findViewById(R.id.btnCompare));
        Intent compare = started(captured);
        assertEquals(SideBySideActivity.class.getName(), compare.getComponent().getClassName());
        // The first selected swatch becomes the reference and the second the compared one.
        assertEquals(30, ((Swatch) compare.getSerializableExtra("extraRefSwatch")).lab.l, 0.01);
        assertEquals(70, ((Swatch) compare.getSerializableExtra("extraComSwatch")).lab.l, 0.01);

        // Add to a new user collection, made on the way.
        tap(captured.findViewById(R.id.btnAdd));
        ActivityController<Activity> select = open(screen);
        assertEquals(CollectionSelectActivity.class, select.get().getClass());
        select.get().findViewById(R.id.btnCreateCollection).performClick();
        ((EditText) dialog().findViewById(R.id.txtName)).setText("Kitchen");
        dialog().findViewById(R.id.btnOk).performClick();
        Host.idle(300);
        row(select.get().findViewById(R.id.list), "Kitchen").performClick();
        back(select, screen);
        // Kitchen is the only user collection, so it is at index 0, and both selected swatches
        // were added to it.
        SwatchCollection kitchen = PaletteRepository.listFolders(app, PaletteRepository.FolderType.UserCollections).get(0);
        assertEquals(2, PaletteRepository.loadPaints(app, kitchen).swatches.size());

        tap(captured.findViewById(R.id.btnDelete));
        dialog().findViewById(R.id.btnDelete).performClick();
        Host.idle(300);
        // The two selected captures leave both grid and storage, so only "Brick red" remains.
        assertEquals(1, adapter.getItemCount());
        assertEquals(1, stored().size());
        assertEquals("Brick red", stored().get(0).name);
    }

    /** A scroll reported before the header is measured leaves the header as it is. */
    @Test
    public void scrollBeforeTheHeaderIsMeasuredKeepsTheHeader() {
        // Only create() runs, so no layout pass has measured the header.
        Activity screen = Robolectric.buildActivity(CapturedColorsActivity.class).create().get();
        RecyclerView list = screen.findViewById(R.id.list);
        android.view.View header = screen.findViewById(R.id.detailsView);
        int height = header.getLayoutParams().height;
        // A zero scroll with an unmeasured header must change neither its height nor its alpha.
        new com.zalbevia.pico.ui.ScrollFadeListener(list, header).onScrolled(list, 0, 0);
        assertEquals(height, header.getLayoutParams().height);
        assertEquals(1f, header.getAlpha(), 0f);
    }
}
