/*
 * Checks the events the app hands to analytics by reading log lines under the FirebaseAnalytics
 * tag. Each line holds the event name followed by its parameters in braces. One test connects a
 * simulated sensor, captures a colour from the main screen and shares it to the cloud. The other
 * creates a folder and a project and saves the match collections. events filters the tag's lines
 * by name prefix, so a count covers every matching line the test has produced.
 */
package com.zalbevia.pico.util;

import static com.zalbevia.pico.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the app's actions hand to analytics (recorded by the Firebase Analytics stand-in in the log). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Test
    public void aScanAndItsShareReachAnalyticsWithTheirParameters() throws Exception {
        Application app = Host.prepare();
        // The welcome stage is saved before the main screen is built, as the welcome tests do for
        // the later steps.
        AppSettings.saveWelcomeStage(app, 8);
        LoopbackServer server = Host.startServer();
        SimulatedPico device = Host.startDevice();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits for the connection, then idles before the press so the main screen is ready to
            // handle the capture.
            Host.waitFor(device::isConnected);
            Host.idle(1000);
            device.pressButton(50, 40, 20);
            Host.idle(1000);
            // The capture opens a colour data screen, which follow picks up.
            Activity colorData = Host.follow(main);

            // The expected L, a and b come from the stored swatch, not from the pressed values, so
            // the check holds whatever happens to the numbers on capture.
            LabColor lab = PaletteRepository.loadPaints(app, PaletteRepository.getCapturedColors(app)).swatches.get(0).lab;
            String scan = events("pico_scan").get(0);
            for (String param : new String[]{"color_l=" + lab.l, "color_a=" + lab.a, "color_b=" + lab.b,
                    "context=standard", "device_serial=50-49-43-4F-00-00-12-34", "user_type=}"}) {
                assertTrue(scan, scan.contains(param));
            }

            tap(colorData.findViewById(R.id.btnShare));
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCloudShare).performClick();
            Dialog cloud = ShadowDialog.getLatestDialog();
            // Waits until the cloud dialog's share button is visible before the share event is
            // read.
            Host.waitFor(() -> cloud.findViewById(R.id.btnShare).getVisibility() == View.VISIBLE);
            // Exactly one share event, carrying the single captured colour.
            assertEquals(Arrays.asList("share_cloud {color_count=1}"), events("share_cloud"));
        } finally {
            device.powerOff();
            server.stop();
        }
    }

    @Test
    public void collectionChangesAreTrackedWithShortOfficialNames() throws Exception {
        Application app = Host.prepare();
        PicoDatabase.getInstance(app).createFolder("Kitchen");
        // Each create call logs one event of its own.
        assertEquals(1, events("user_collection_create").size());
        PicoDatabase.getInstance(app).createProject();
        assertEquals(1, events("project_create").size());

        List<SwatchCollection> chosen = new ArrayList<>();
        // The first official collection and the first user collection; the expected string below
        // shows that the user one is the Kitchen folder just created.
        chosen.add(PaletteRepository.listFolders(app, PaletteRepository.FolderType.OfficialCollections).get(0));
        chosen.add(PaletteRepository.listFolders(app, PaletteRepository.FolderType.UserCollections).get(0));
        AppSettings.saveMatchCollections(app, chosen);
        String official = chosen.get(0).getFullName().toUpperCase();
        // Official names are logged shortened to their first two and last two characters in upper
        // case, so a name like abcdef would log as ABEF; user names appear whole, after a comma.
        String expected = official.substring(0, 2) + official.substring(official.length() - 2) + ",Kitchen";
        assertEquals(Arrays.asList("match_collections_change {match_collections=" + expected + "}"),
                events("match_collections_change"));
    }

    /** The events recorded so far whose name starts with the given text. */
    private static List<String> events(String name) {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            // A prefix match, so an event whose name starts with another event's name is counted
            // too.
            if (item.msg.startsWith(name)) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
