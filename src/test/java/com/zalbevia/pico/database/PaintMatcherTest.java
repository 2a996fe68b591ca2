/*
 * Tests how PaintMatcher picks paints similar to a scan. It keeps at most three matches, ordered
 * by closeness, within a distance limit. Subscription folders only contribute once the user
 * subscribes, and a scanned official paint matches only paints of its own kind. It also checks
 * that the colour-data screen shows a scan's matches and stores them with the saved swatch.
 */
package com.zalbevia.pico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.stripe.StripeStandIn;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.TestAccounts;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.account.Subscriber;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaintMatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = Host.prepare();
    }

    /**
     * Looks up an official folder by its full name as listed by the repository.
     */
    private SwatchCollection official(String fullName) throws Exception {
        return PaletteRepository.findOfficialFolder(app, fullName);
    }

    private static List<String> codes(List<? extends Swatch> swatches) {
        List<String> out = new ArrayList<>();
        for (Swatch swatch : swatches) {
            out.add(swatch.code);
        }
        return out;
    }

    /**
     * Runs findSimilar over the given folders and returns the matches' codes in the order they
     * were returned.
     */
    private List<String> match(Swatch color, SwatchCollection... folders) {
        return codes(PaintMatcher.getInstance(app).findSimilar(color, Arrays.asList(folders)));
    }

    /** Job: the colour-data screen shows a scan's matches in the chosen collections and stores them with it. */
    @Test
    public void colorDataScreenShowsAndStoresMatches() throws Exception {
        UserSwatch scan = PicoDatabase.getInstance(app).insertSwatch(new UserSwatch(new LabColor(94, 0, 1)), 0);
        AppSettings.saveMatchCollections(app, Arrays.asList(official("Acme Paints - Interior"), official("NCS - Index")));
        ColorDataActivity screen = Robolectric.buildActivity(ColorDataActivity.class,
                new Intent(app, ColorDataActivity.class).putExtra("extraSwatch", scan)).setup().get();
        ViewGroup matches = screen.findViewById(R.id.layMatches);
        Host.waitFor(() -> matches.getChildCount() > 0);

        // the NCS folder needs a subscription: only the free folder's paints match
        assertEquals(2, matches.getChildCount());
        assertTrue(OfficialFolderCacheTest.texts(matches).matches(".*Chalk White\\|.*Linen\\|.*"));
        // The swatch saved by insertSwatch is the first in the captured-colours folder. Its stored
        // matches and cache date show the screen wrote the matches back, stamped with the
        // paint-database last-modified time.
        Swatch stored = PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches.get(0);
        assertEquals(Arrays.asList("AC-101", "AC-118"), codes(stored.matches()));
        assertEquals(CalibrationState.getPaintDbLastModified(app), stored.cacheDate());
    }

    @Test
    public void keepsTheThreeNearestPaintsCloserThanDeltaE10() throws Exception {
        SwatchCollection near = folder("Near", 53, 48, 51, 55);
        SwatchCollection far = folder("Far", 59.9f, 60.1f, 39.8f);
        UserSwatch scan = new UserSwatch(new LabColor(50, 0, 0));

        assertEquals(Collections.singletonList("L59.9"), match(scan, far));
        // Only lightness differs, since a and b are zero. L59.9 is 9.9 away and kept, while 60.1
        // and 39.8, which are 10.1 and 10.2 away, are not. With Near added, 51, 48 and 53 (1, 2
        // and 3 away) take the three places ahead of 55 and 59.9.
        assertEquals(Arrays.asList("L51.0", "L48.0", "L53.0"), match(scan, far, near));
    }

    /**
     * Creates a user folder with one grey swatch per lightness, coded "L" plus the float, so 53
     * becomes "L53.0".
     */
    private SwatchCollection folder(String name, float... lightness) throws Exception {
        PicoDatabase db = PicoDatabase.getInstance(app);
        SwatchCollection folder = db.createFolder(name);
        for (float l : lightness) {
            db.insertSwatch(new UserSwatch(-1, 0, 0, new LabColor(l, 0, 0), "", "L" + l, false, null), folder.id);
        }
        return folder;
    }

    @Test
    public void subscriptionFoldersMatchOnlyWithAccessAndPaintsOnlyInTheirOwnKind() throws Exception {
        SwatchCollection acme = official("Acme Paints - Interior");
        SwatchCollection ncs = official("NCS - Index");
        SwatchCollection pantone = official("Pantone - FHI");
        UserSwatch scan = new UserSwatch(new LabColor(94, 0, 1));
        Swatch chalkWhite = PaletteRepository.loadPaints(app, acme).swatches.get(0);
        assertEquals(Arrays.asList("AC-101", "AC-118"), match(scan, acme, ncs, pantone));
        // Scanning the first interior paint (AC-101) returns neither that paint itself nor
        // anything from the subscription folders.
        assertEquals(Collections.singletonList("AC-118"), match(chalkWhite, acme, ncs, pantone));

        LoopbackServer server = Host.startServer();
        try {
            // Signs up and signs in through the loopback server, then subscribes to both colour
            // systems. The finally block resets payment approval and stops the server even if a
            // step fails.
            TestAccounts.create(app, server, "ann@example.com", true);
            Subscriber.subscribePaid(app, Subscription.ColorSystem.NCS, Plan.PlanInterval.MONTHLY);
            Subscriber.subscribePaid(app, Subscription.ColorSystem.PANTONE, Plan.PlanInterval.MONTHLY);
        } finally {
            StripeStandIn.setPaymentsApproved(false);
            server.stop();
        }
        // With access, the scan also matches paints from both subscription folders, mixed in among
        // the free folder's paints.
        assertEquals(Arrays.asList("S 0500-N", "AC-101", "PX 11-0101"), match(scan, acme, ncs, pantone));
        assertEquals(Collections.singletonList("AC-118"), match(chalkWhite, acme, ncs, pantone));
    }
}
