/*
 * Tests how official paint folders are listed and loaded. It covers the collections screen,
 * grouping by the user's regions, the bundled data when external storage is unavailable, and JSON
 * files under the external color_db directory. Those files replace bundled folders with the same
 * manufacturer and category. texts flattens a view tree into its visible text for the screen
 * checks, and PaintMatcherTest reuses it.
 */
package com.zalbevia.pico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.FolderIndex;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchCollection.Region;
import com.zalbevia.pico.ui.activity.collections.CollectionsActivity;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OfficialFolderCacheTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    /** The texts shown in the view, each followed by "|". */
    static String texts(View view) {
        // A view that is not visible adds nothing, and neither do its children, so collapsed
        // content never appears in the string.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView ends the walk along its branch. An empty text still adds "|", which gives the
        // "||" after each section header.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /**
     * Collects the full names of the folders the index lists under a region, in the index's order.
     */
    private static List<String> names(FolderIndex index, Region region) {
        List<String> out = new ArrayList<>();
        for (SwatchCollection folder : index.getFoldersByRegion(region)) {
            out.add(folder.getFullName());
        }
        return out;
    }

    /** Job: the collections screen lists a free folder and a subscription folder, each with its paints. */
    @Test
    @Config(qualifiers = "w400dp-h1000dp")
    public void collectionsScreenListsFreeAndSubscriptionFolders() {
        AppSettings.saveRegions(app, EnumSet.of(UserRegion.NorthAmerica));
        CollectionsActivity screen = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        // The list starts with three top-level rows. Row 1 is clicked before row 0, so expanding
        // row 0 cannot shift the row that is clicked next.
        Host.waitFor(() -> list.getChildCount() == 3);
        list.getChildAt(1).performClick(); // North America
        list.getChildAt(0).performClick(); // Subscriptions
        // Waits until both folder sizes appear in the flattened text before asserting on it.
        Host.waitFor(() -> texts(list).contains("6 colors|") && texts(list).contains("5 colors|"));

        String shown = texts(list);
        // For each section the expected text is its title and an empty text. Each folder follows
        // with manufacturer, category and colour count, plus "Subscription" for paid folders.
        assertTrue(shown, shown.startsWith("Subscriptions||NCS|Index|5 colors|Subscription|Pantone|FHI|6 colors|"
                + "Subscription|North America||Acme Paints|Exterior|5 colors|Acme Paints|Interior|6 colors|"));
    }

    @Test
    public void foldersAreListedUnderTheUsersRegionsAndFollowAChange() throws Exception {
        AppSettings.saveRegions(app, EnumSet.of(UserRegion.EuropeUK));
        FolderIndex index = PaletteRepository.loadFolderIndex(app);
        // With only EuropeUK chosen, its folder lists under EuropeUK and Europe stays empty.
        // Folders outside the chosen regions fall under RestOfWorld.
        assertEquals(Collections.singletonList("Meridian - Trade"), names(index, Region.EuropeUK));
        assertEquals(Collections.emptyList(), names(index, Region.Europe));
        assertEquals(Arrays.asList("Acme Paints - Exterior", "Acme Paints - Interior", "Kaiyo"),
                names(index, Region.RestOfWorld));
        assertEquals(Arrays.asList("NCS - Index", "Pantone - FHI"), names(index, Region.Subscriptions));

        AppSettings.saveRegions(app, EnumSet.of(UserRegion.Europe, UserRegion.EuropeFrance, UserRegion.Asia,
                UserRegion.AsiaJapan, UserRegion.Australia));
        // The index is loaded again after the region change. A folder tagged for several chosen
        // regions appears under each one, and only the folder left unclaimed remains in
        // RestOfWorld.
        index = PaletteRepository.loadFolderIndex(app);
        assertEquals(Collections.singletonList("Meridian - Trade"), names(index, Region.Europe));
        assertEquals(Collections.singletonList("Meridian - Trade"), names(index, Region.EuropeFrance));
        assertEquals(Collections.emptyList(), names(index, Region.EuropeUK));
        assertEquals(Collections.singletonList("Kaiyo"), names(index, Region.AsiaJapan));
        assertEquals(Collections.singletonList("Kaiyo"), names(index, Region.Asia));
        assertEquals(Collections.singletonList("Acme Paints - Exterior"), names(index, Region.Australia));
        assertEquals(Collections.singletonList("Acme Paints - Interior"), names(index, Region.RestOfWorld));
    }

    @Test
    public void bundledFolderAndPaintsAreReadWhileExternalStorageIsUnavailable() throws Exception {
        // A ContextWrapper that returns null for the external files directory makes the cache read
        // the bundled folders. The interior folder still yields its six paints.
        OfficialFolderCache cache = OfficialFolderCache.getInstance(new ContextWrapper(app) {
            @Override
            public File getExternalFilesDir(String type) {
                return null;
            }
        });
        assertEquals(6, cache.loadPaints(cache.findFolder("Acme Paints - Interior")).swatches.size());
    }

    @Test
    public void externalFolderFileOverridesTheBundledOneAndABadFileIsSkipped() throws Exception {
        // Folder files placed here are read in addition to, or instead of, the bundled ones.
        File dir = new File(app.getExternalFilesDir(null), "color_db");
        assertTrue(dir.mkdirs());
        // This file has the same manufacturer and category as a bundled folder. Its single paint
        // has no bValue, which reads back below as 0.0.
        try (FileWriter out = new FileWriter(new File(dir, "acme_interior.json"))) {
            out.write("{\"manufacturer\":\"Acme Paints\",\"category\":\"Interior\",\"region\":[\"north_america\"],"
                    + "\"paints\":[{\"code\":\"AC-900\",\"title\":\"Fresh Mint\",\"lValue\":88,\"aValue\":-20}]}");
        }
        // This file has no category or region, and it must not break the listing.
        try (FileWriter out = new FileWriter(new File(dir, "broken.json"))) {
            out.write("{\"manufacturer\":\"Broken\",\"paints\":[]}");
        }

        // Six official folders are still listed, so the override replaces its bundled folder
        // rather than adding one, and the broken file adds none.
        assertEquals(6, PaletteRepository.listFolders(app, PaletteRepository.FolderType.OfficialCollections).size());
        List<Swatch> paints = PaletteRepository.loadPaints(app,
                PaletteRepository.findOfficialFolder(app, "Acme Paints - Interior")).swatches;
        // The file's one paint replaces the six bundled paints of that folder.
        assertEquals(1, paints.size());
        assertEquals("AC-900 Fresh Mint l=88.0, a=-20.0, b=0.0",
                paints.get(0).code + " " + paints.get(0).name + " " + paints.get(0).lab);
    }
}
