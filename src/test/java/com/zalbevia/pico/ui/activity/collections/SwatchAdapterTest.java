/*
 * Checks that a colour-family filter on SwatchAdapter limits what is shown, selected and removed,
 * while swatches outside it remain in the collection. The test builds the adapter over a green and
 * a red user swatch with only the red family shown. It then adds, selects and removes swatches and
 * reads the visible count and the stored list after each step.
 */
package com.zalbevia.pico.ui.activity.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.ColorFilter;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SwatchAdapterTest {

    @Test
    public void filterAndSelectionActOnTheVisibleSwatchesOnly() throws Exception {
        Application app = Host.prepare();
        PicoDatabase db = PicoDatabase.getInstance(app);
        UserSwatch red = db.insertSwatch(new UserSwatch(new LabColor(50, 60, 40)), 0L);
        UserSwatch green = db.insertSwatch(new UserSwatch(new LabColor(60, -50, 40)), 0L);
        SwatchList list = new SwatchList();
        // The list starts as green, red, so the order read at the end shows where the added swatch
        // was placed.
        list.swatches.addAll(new ArrayList<>(Arrays.asList(green, red)));
        SwatchAdapter adapter = new SwatchAdapter();
        adapter.setCollection(list, SwatchCollection.Owner.User);
        adapter.setSelectionMode(true);
        // Only the red swatch, a = 60, falls in the red family, so one item is visible.
        adapter.setSwatchFilterList(new ArrayList<>(Arrays.asList(ColorFilter.ColorFamily.Red)));
        assertEquals(1, adapter.getItemCount());

        // A new swatch outside the filter is kept but not shown.
        UserSwatch blue = db.insertSwatch(new UserSwatch(new LabColor(30, 20, -60)), 0L);
        adapter.addSwatch(blue);
        assertEquals(1, adapter.getItemCount());
        // The count of 3 shows that the added swatch is stored in the collection while the filter
        // hides it.
        assertEquals(3, adapter.getCollection().swatches.size());

        adapter.selectAll();
        // Select-all marks only visible swatches, so the hidden blue and green are not selected.
        assertEquals(Arrays.asList(red), adapter.getSelectedSwatches());
        adapter.removeSelectedUserItems();
        assertEquals(0, adapter.getItemCount());

        adapter.setSwatchFilterList(new ArrayList<>());
        // With red removed and the filter cleared, blue comes before green, so addSwatch placed it
        // at the start of the list.
        assertEquals(Arrays.asList(blue, green), adapter.getCollection().swatches);
        // The removed swatch is also dropped from the selection, leaving it empty.
        assertTrue(adapter.getSelectedSwatches().isEmpty());
    }
}
