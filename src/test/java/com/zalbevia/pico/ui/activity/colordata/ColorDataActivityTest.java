/*
 * Drives the colour data screen end to end under Robolectric. A captured Lab colour is put in the
 * database, and its screen is opened by tapping it in the captured colours grid. The test then
 * checks the RGB, hex and CMYK read-outs, the copy to the clipboard, the preview scenes, the
 * matches found in the chosen collection and the intents their taps start. It then bookmarks,
 * renames and deletes the colour, and reads each change back through PaletteRepository and the
 * grid. The static helpers official and matches are also used by MatchCollectionsEditActivityTest.
 * A second test checks only that a CircleButton accepts a tint before it has an icon.
 */
package com.zalbevia.pico.ui.activity.colordata;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.collections.Screens.dialog;
import static com.zalbevia.pico.ui.activity.collections.Screens.open;
import static com.zalbevia.pico.ui.activity.collections.Screens.started;
import static com.zalbevia.pico.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.capturedcolors.CapturedColorsActivity;
import com.zalbevia.pico.ui.activity.collections.SwatchAdapter;
import com.zalbevia.pico.ui.activity.comparecolors.SideBySideActivity;
import com.zalbevia.pico.ui.view.CircleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorDataActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    /**
     * Returns the first folder in the folder index whose full name equals the given one. A name
     * with no folder fails the test with an AssertionError instead of returning null.
     */
    static SwatchCollection official(Context context, String fullName) throws Exception {
        for (SwatchCollection folder : PaletteRepository.loadFolderIndex(context).getFolders()) {
            if (fullName.equals(folder.getFullName())) {
                return folder;
            }
        }
        throw new AssertionError("no collection " + fullName);
    }

    /** The label and name of each match shown, e.g. "Great match Terracotta", once they are shown. */
    static String matches(Activity colorData) {
        // Waits until the progress view is no longer visible before reading the list, so a search
        // still running is not read as no matches.
        Host.waitFor(() -> colorData.findViewById(R.id.progress).getVisibility() != View.VISIBLE);
        ViewGroup list = colorData.findViewById(R.id.layMatches);
        StringBuilder shown = new StringBuilder();
        // While the match list is hidden, the loop never runs and the result is an empty string,
        // which is how a colour with no chosen collections reads.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            shown.append(i > 0 ? ", " : "")
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.lblTitle)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.lblName)).getText());
        }
        return shown.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reloads the captured colours from the database on each call, so favourite, name and deletion
     * changes are read from storage rather than from the screen.
     */
    private List<Swatch> captured() throws Exception {
        return PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches;
    }

    @Test
    public void colourDataOfACapturedColour() throws Exception {
        // Stores the only captured colour, Lab 52, 28, 30, with folder id 0.
        PicoDatabase.getInstance(app).insertSwatch(new UserSwatch(new LabColor(52, 28, 30)), 0L);
        // Sets Acme Paints - Interior as the only collection to match against, so Terracotta is
        // the single expected match.
        AppSettings.saveMatchCollections(app, Arrays.asList(official(app, "Acme Paints - Interior")));
        ActivityController<CapturedColorsActivity> list = Robolectric.buildActivity(CapturedColorsActivity.class).setup();
        RecyclerView grid = list.get().findViewById(R.id.list);
        Host.waitFor(() -> grid.getChildCount() == 1);
        tap(((SwatchAdapter.SwatchViewHolder) grid.findViewHolderForAdapterPosition(0)).colorButton);
        ActivityController<Activity> screen = open(list);
        Activity data = screen.get();

        assertTrue(data.findViewById(R.id.txtName).isEnabled());
        // Checks the RGB read-out, 177, 104, 74. The hex value below is the same channels as two
        // hex digits each: 177 = B1, 104 = 68, 74 = 4A.
        assertEquals("177 104 74", text(data, R.id.lblRed) + " " + text(data, R.id.lblGreen) + " " + text(data, R.id.lblBlue));
        assertEquals("B1684A", text(data, R.id.lblHexValue));
        // CMYK is filled in later than RGB, so the test waits for K to have text.
        Host.waitFor(() -> text(data, R.id.lblK).length() > 0);
        // These values follow from RGB. K = 1 − 177/255 ≈ 31%. Each of C, M and Y is (max −
        // channel)/max, so C = 0, M = 73/177 ≈ 41% and Y = 103/177 ≈ 58%.
        assertEquals("0% 41% 58% 31%", text(data, R.id.lblC) + " " + text(data, R.id.lblM) + " "
                + text(data, R.id.lblY) + " " + text(data, R.id.lblK));
        data.findViewById(R.id.layHex).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Checks that clicking the hex row puts this labelled hex text on the clipboard.
        assertEquals("hex(#B1684A)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The preview scenes load (Glide) over the colour.
        data.findViewById(R.id.btnPreview).performClick();
        PreviewPager pager = data.findViewById(R.id.pagerPreview);
        // Waits until the pager has a first page and that page's image view holds a drawable.
        Host.waitFor(() -> pager.getChildCount() > 0
                && ((ImageView) pager.getChildAt(0).findViewById(R.id.imgPreview)).getDrawable() != null);

        assertEquals("Great match Terracotta", matches(data));
        View match = ((ViewGroup) data.findViewById(R.id.layMatches)).getChildAt(0);
        // Clicking the match row starts another colour data screen for the paint, with scanning
        // turned off.
        match.performClick();
        Intent opened = started(data);
        assertEquals(ColorDataActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("AC-420", ((Swatch) opened.getSerializableExtra("extraSwatch")).code);
        assertFalse(opened.getBooleanExtra("extraAllowScan", true));
        // Clicking the match's colour circle starts the side-by-side comparison, with the paint as
        // the compared swatch.
        match.findViewById(R.id.circleColor).performClick();
        Intent compare = started(data);
        assertEquals(SideBySideActivity.class.getName(), compare.getComponent().getClassName());
        assertEquals("AC-420", ((Swatch) compare.getSerializableExtra("extraComSwatch")).code);

        data.findViewById(R.id.btnOpen).performClick();
        tap(data.findViewById(R.id.btnBookmark));
        // Checks that the tap bookmarked the colour in the database.
        assertTrue(captured().get(0).isFavorite());
        // A long press, or a finger lifted outside the button, is no tap.
        View bookmark = data.findViewById(R.id.btnBookmark);
        long t = SystemClock.uptimeMillis();
        // The first gesture goes down at 5,5, is held while the clock advances 1000 ms, then goes
        // up at the same point; this long press must leave the bookmark as it was.
        bookmark.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Host.idle(1000);
        bookmark.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(captured().get(0).isFavorite());
        // The second gesture lifts at x = −40, left of the button's bounds, 50 ms after going
        // down.
        bookmark.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bookmark.dispatchTouchEvent(MotionEvent.obtain(t, t + 1150, MotionEvent.ACTION_UP, -40, 5, 0));
        Host.idle(300);
        assertTrue(captured().get(0).isFavorite());

        // The name is saved on back, and the list shows it.
        ((EditText) data.findViewById(R.id.txtName)).setText("Brick red");
        back(screen, list);
        assertEquals("Brick red", captured().get(0).name);
        // Checks that the grid row rebound on return shows both the new title and the bookmark
        // card.
        SwatchAdapter.SwatchViewHolder row = (SwatchAdapter.SwatchViewHolder) grid.findViewHolderForAdapterPosition(0);
        assertEquals("Brick red", row.titleLabel.getText().toString());
        assertEquals(View.VISIBLE, row.bookmarkCard.getVisibility());

        tap(row.colorButton);
        screen = open(list);
        screen.get().findViewById(R.id.btnOpen).performClick();
        // Delete asks first; only the dialog's own delete button removes the colour.
        tap(screen.get().findViewById(R.id.btnDelete));
        dialog().findViewById(R.id.btnDelete).performClick();
        back(screen, list);
        // Checks that both the database and the grid adapter are empty.
        assertTrue(captured().isEmpty());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void circleButtonTakesATintBeforeItsIcon() {
        // This test has no assertion; it passes as long as setting a tint on a button with no icon
        // yet throws nothing.
        new CircleButton(app, null).setIconTint(Color.RED);
    }
}
