/*
 * Tests how Lab scans are turned into RGB and CMYK under the profiles saved in AppSettings. It
 * checks this through the colour-data screen and by calling ColorConverter directly. Each
 * assertion depends on the profile saved just before it, because the settings are written first
 * and the converter is asked afterwards. Before each test, setUp gets the application from
 * Host.prepare.
 */
package com.zalbevia.pico.colorspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.CalibrationState;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorConverterTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    /**
     * Joins the texts of the TextViews with the given ids, in id order and separated by single
     * spaces, so one assertion can check several labels at once. An id that is not a TextView
     * would fail the cast.
     */
    private static String texts(ColorDataActivity screen, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) {
            out.append(out.length() > 0 ? " " : "").append(((TextView) screen.findViewById(id)).getText());
        }
        return out.toString();
    }

    /**
     * Converts a Lab value to CMYK with whichever CMYK profile is currently saved, wrapping it in
     * a UserSwatch because the converter takes a swatch.
     */
    private CmykColor cmyk(float l, float a, float b) throws Exception {
        return ColorConverter.getInstance(app).labToCmyk(new UserSwatch(new LabColor(l, a, b)));
    }

    /** Job: the colour-data panel shows a scan in the RGB and CMYK profiles chosen in the settings. */
    @Test
    public void colorDataPanelShowsScanInChosenProfiles() {
        AppSettings.saveRgbColorProfile(app, 1);
        AppSettings.saveCmykColorProfile(app, 1);
        CalibrationState.setColorDataValuesOpen(app, true);
        Intent intent = new Intent(app, ColorDataActivity.class)
                .putExtra("extraSwatch", new UserSwatch(new LabColor(50, 70, 50)));
        ColorDataActivity screen = Robolectric.buildActivity(ColorDataActivity.class, intent).setup().get();

        // Waits until the last CMYK label has text before reading any label, so the assertions
        // never see empty fields.
        Host.waitFor(() -> ((TextView) screen.findViewById(R.id.lblK)).length() > 0);
        assertEquals("195 41 43 C3292B 18%", texts(screen, R.id.lblRed, R.id.lblGreen, R.id.lblBlue,
                R.id.lblHexValue, R.id.lblLrvValue));
        assertEquals("0% 83% 81% 9%", texts(screen, R.id.lblC, R.id.lblM, R.id.lblY, R.id.lblK));
    }

    @Test
    public void everyPrintProfileGivesSensibleCmyk() throws Exception {
        float[] greyBlack = new float[3];
        // Profiles 0, 1 and 2 must each meet the same bounds. White must need under 0.02 total
        // ink, and Lab black must be exactly full black. Near-black must exceed 0.8 black, red
        // must be mostly magenta and yellow with little cyan, and blue must be mostly cyan with
        // little yellow.
        for (int profile = 0; profile < 3; profile++) {
            AppSettings.saveCmykColorProfile(app, profile);
            CmykColor white = cmyk(100, 0, 0);
            CmykColor nearBlack = cmyk(5, 0, 0);
            CmykColor red = cmyk(50, 70, 50);
            CmykColor blue = cmyk(30, 20, -60);
            // The profile key is passed as the message of every assertion, so a failure names the
            // profile being checked.
            String at = AppSettings.getCmykProfileKey(app);
            assertTrue(at, white.cyan + white.magenta + white.yellow + white.black < 0.02f);
            assertEquals(at, 1f, cmyk(0, 0, 0).black, 0f);
            assertTrue(at, nearBlack.black > 0.8f);
            assertTrue(at, red.magenta > 0.7f && red.yellow > 0.7f && red.cyan < 0.1f);
            assertTrue(at, blue.cyan > 0.6f && blue.yellow < 0.1f);
            greyBlack[profile] = cmyk(50, 0, 0).black;
        }
        // each profile reads its own tables
        assertNotEquals(greyBlack[0], greyBlack[1], 0.01f);
        // The mid-grey L=50 must get a black amount that differs by more than 0.01 between profile
        // 0 and each of the other two.
        assertNotEquals(greyBlack[0], greyBlack[2], 0.01f);
    }

    @Test
    public void displayRgbFollowsProfileAndStoredHexWinsForItsProfile() {
        ColorConverter converter = ColorConverter.getInstance(app);
        UserSwatch red = new UserSwatch(new LabColor(50, 70, 50));
        UserSwatch darkBlue = new UserSwatch(new LabColor(20, 10, -40));
        OfficialSwatch paint = new OfficialSwatch(new LabColor(50, 70, 50), "Paint", "P-1", null,
                "Brand", null, "102030", null, null);

        assertEquals("#E32427", converter.toDisplayRgb(red).toHexString());
        assertEquals("#142E6C", converter.toDisplayRgb(darkBlue).toHexString());
        // Under profile 0 the paint's stored hex 102030 is shown, even though its Lab value is the
        // same as the red's, which converts to #E32427.
        assertEquals("#102030", converter.toDisplayRgb(paint).toHexString());

        // The same converter instance follows the new RGB setting on its next call, so the hex
        // values below differ from those above.
        AppSettings.saveRgbColorProfile(app, 1);
        assertEquals("#C3292B", converter.toDisplayRgb(red).toHexString());
        assertEquals("#23316A", converter.toDisplayRgb(darkBlue).toHexString());
        // no Adobe RGB value stored for the paint: computed from its Lab
        assertEquals("#C3292B", converter.toDisplayRgb(paint).toHexString());
    }
}
