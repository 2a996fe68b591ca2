/*
 * Covers the collections screen and its list adapter. The first test walks from the home screen
 * through region sections, the subscription prompt, creating, renaming, opening and deleting a
 * user collection, and reading user collections from the repository after each step. The second
 * test drives CollectionListAdapter alone against the bundled folder index to check name and
 * subtitle filtering, removal, and how region headers are counted.
 */
package com.zalbevia.pico.ui.activity.collections;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.collections.Screens.dialog;
import static com.zalbevia.pico.ui.activity.collections.Screens.hasRow;
import static com.zalbevia.pico.ui.activity.collections.Screens.open;
import static com.zalbevia.pico.ui.activity.collections.Screens.row;
import static com.zalbevia.pico.ui.activity.collections.Screens.started;
import static com.zalbevia.pico.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.dialog.SubscriptionDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.ui.view.CollectionSummaryView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class CollectionsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
        AppSettings.saveWelcomeStage(app, 8);
    }

    private List<SwatchCollection> userCollections() throws Exception {
        return PaletteRepository.listFolders(app, PaletteRepository.FolderType.UserCollections);
    }

    @Test
    public void collectionsFromHome() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btnCollections).performClick();
        ActivityController<Activity> screen = open(main);
        Activity collections = screen.get();
        RecyclerView list = collections.findViewById(R.id.list);
        Host.waitFor(() -> list.getChildCount() > 0);
        // Sections by region, closed until tapped.
        assertTrue(hasRow(list, "North America") && hasRow(list, "Subscriptions"));
        // Official collections stay hidden until their sections are opened by the taps below.
        assertFalse(hasRow(list, "Kaiyo"));
        row(list, "Rest of the world").performClick();
        row(list, "Subscriptions").performClick();
        // Section toggles run on the main looper, so it is idled before the new rows are checked.
        Host.idle(300);
        assertTrue(hasRow(list, "Kaiyo"));

        // Pantone needs a subscription the user doesn't have: it asks for one instead of opening.
        row(list, "Pantone").performClick();
        Host.idle(300);
        assertEquals(SubscriptionDialog.class, dialog().getClass());
        dialog().dismiss();
        // Dismissing the prompt leaves no started screen, so the subscription-only collection did
        // not open.
        assertNull(started(collections));

        collections.findViewById(R.id.btnCreateCollection).performClick();
        ((EditText) dialog().findViewById(R.id.txtName)).setText("Living room");
        dialog().findViewById(R.id.btnOk).performClick();
        Host.idle(300);
        // It is the only user collection, so index 0 is the one just created.
        assertEquals("Living room", userCollections().get(0).name);
        // A summary switched to a user collection while a palette still loads keeps its placeholder.
        CollectionSummaryView summary = row(list, "Kaiyo").findViewById(R.id.imgSummary);
        // Pointing the summary at an official folder and drawing it starts loading that palette.
        // Switching to the user collection follows while that load may still run.
        summary.setFolder(PaletteRepository.loadFolderIndex(app).getFolders().get(0));
        summary.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        summary.setFolder(userCollections().get(0));
        // The real-time sleep lets background loading finish, then idling the main looper delivers
        // its result.
        Thread.sleep(300);
        Host.idle(300);
        // A null bitmap shows that the late palette result was not drawn into the summary now
        // bound to the user collection.
        assertNull(((BitmapDrawable) summary.getDrawable()).getBitmap());

        // Open it and rename it: the title is saved on back.
        row(list, "Living room").performClick();
        ActivityController<Activity> collection = open(screen);
        assertEquals(CollectionActivity.class, collection.get().getClass());
        ((EditText) collection.get().findViewById(R.id.txtTitle)).setText("Lounge");
        // The rename is written when the screen is left, which is why the name is read from the
        // repository only after back.
        back(collection, screen);
        assertEquals("Lounge", userCollections().get(0).name);
        Host.waitFor(() -> hasRow(list, "Lounge"));

        // An official collection opens to its swatches.
        row(list, "Kaiyo").performClick();
        collection = open(screen);
        RecyclerView grid = collection.get().findViewById(R.id.list);
        // The grid fills asynchronously; the test waits for the five swatches of the opened
        // official collection.
        Host.waitFor(() -> grid.getAdapter().getItemCount() == 5);
        back(collection, screen);

        collections.findViewById(R.id.btnOpen).performClick();
        row(list, "Lounge").performClick();
        tap(collections.findViewById(R.id.btnDelete));
        // Deleting asks for confirmation, and only the dialog's own delete button removes the
        // collection.
        dialog().findViewById(R.id.btnDelete).performClick();
        Host.idle(300);
        assertTrue(userCollections().isEmpty());
        assertFalse(hasRow(list, "Lounge"));
    }

    @Test
    public void listFiltersByNameOrSubtitleAndKeepsOnlyRegionsWithCollections() throws Exception {
        // Built without an activity, so filtering and counts are checked on the adapter alone.
        CollectionListAdapter adapter = new CollectionListAdapter();
        FolderIndex index = PaletteRepository.loadFolderIndex(app);
        int all = index.getFolders().size();
        adapter.setSource(index);

        adapter.setFilter("ACME");
        assertTrue(adapter.isFiltering());
        // Two folders in the index match the filter text.
        assertEquals(2, adapter.getFilteredSource().getFolders().size());
        // One closed section, North America, shows only its header.
        assertEquals(1, adapter.getItemCount());

        adapter.setFilter("interior");
        // The lower-case filter finds a folder by its subtitle "Interior", so matching ignores
        // case and covers subtitles as well as names.
        assertEquals("Interior", adapter.getFilteredSource().getFolders().get(0).subtitle);
        // Removing at position 0 of the filtered list also removes the folder from the full
        // source, which shrinks by one.
        adapter.removeCollection(0);
        assertEquals(all - 1, adapter.getSource().getFolders().size());
        // No folder is left that matches, and a region without collections is dropped together
        // with its header, leaving zero items.
        assertEquals(0, adapter.getItemCount());

        adapter.setFilter("");
        assertFalse(adapter.isFiltering());
        // Clearing the filter exposes the full source again, still without the removed folder.
        assertEquals(all - 1, adapter.getFilteredSource().getFolders().size());
    }
}
