/*
 * Drives cloud sharing end to end under Robolectric by building real activities, tapping through
 * selection and share buttons, and reading back the intent the app hands to the system chooser.
 * setUp gives every test a fresh host, a loopback server and two captured colours with lightness
 * 50 and 60. Shared links come from shareByLink. openLink feeds a link to ImportActivity as a VIEW
 * intent and follows the screen it starts. failure does the same but reads the error label
 * instead. The server is stopped after each test.
 */
package com.zalbevia.pico.ui.activity.cloudshare;

import static com.zalbevia.pico.host.Host.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.LoopbackServer;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

/** Sharing colours and collections by link and by e-mail, and opening a shared link. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private Application app;
    /**
     * Started in setUp and stopped in tearDown; its base URL is the prefix each generated link is
     * checked against.
     */
    private LoopbackServer server;
    private PicoDatabase db;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        // Stored before any screen is built, so every activity created in a test reads this stage
        // from the settings.
        AppSettings.saveWelcomeStage(app, 8);
        server = Host.startServer();
        db = PicoDatabase.getInstance(app);
        // Folder 0 holds the captured colours: shareCapturedColours waits for exactly these two
        // rows, and the import test sums their lightness, 50 + 60, to 110.
        db.insertSwatch(new UserSwatch(new LabColor(50, 70, 50), null), 0);
        db.insertSwatch(new UserSwatch(new LabColor(60, -40, 30), null), 0);
    }

    @After
    public void tearDown() {
        // Stops the server from setUp so it does not outlive the test.
        server.stop();
    }

    @Test
    public void capturedColoursAreSharedByLink() throws Exception {
        shareCapturedColours();
        String link = shareByLink();
        // The link text is the assertion message, so a wrong link shows up in the failure output.
        assertTrue(link, link.startsWith(server.getBaseUrl() + "share/"));
        // The manifest's deep link takes the link to the import screen.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // resolveActivity with flags 0 returns the best match, so the class name shows the link's
        // scheme, host and path reach the import screen and not another activity.
        assertEquals(ImportActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void capturedColoursAreSentAsCsvByEmail() throws Exception {
        Activity captured = shareCapturedColours();
        // The share options dialog opened by shareCapturedColours is still the latest one, so its
        // CSV button is pressed directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExportCsv).performClick();
        Intent mail = sharedIntent();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // A mailto: selector narrows the chooser to e-mail apps while the SEND intent still
        // carries the subject and body.
        assertEquals("mailto:", mail.getSelector().getData().toString());
        assertEquals(captured.getString(R.string.captured_colors), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String csv = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(csv, csv.startsWith("Name,Code,Page,Collection,L,a,b,R,G,B,Hex\n"));
        // The name, code, page and collection fields of a captured colour are empty, and L, a and
        // b are printed with two decimals: 50, 70, 50 becomes 50.00,70.00,50.00.
        assertTrue(csv, csv.contains(",,,,50.00,70.00,50.00,"));
        assertTrue(csv, csv.contains(",,,,60.00,-40.00,30.00,"));
    }

    @Test
    public void sharedColoursOpenFromTheLinkAndAreAddedToACollection() throws Exception {
        shareCapturedColours();
        String link = shareByLink();
        // The folder is created after the link is made, so it is one of the rows the collection
        // picker offers.
        SwatchCollection kitchen = db.createFolder("Kitchen");

        Activity imported = openLink(link);
        assertTrue(imported instanceof SwatchImportActivity);
        // Selection mode is turned on before select-all, so btnAdd acts on both imported colours.
        imported.findViewById(R.id.btnSelect).performClick();
        imported.findViewById(R.id.btnSelectAll).performClick();
        tap(imported.findViewById(R.id.btnAdd));
        // btnAdd starts the collection picker, and Host.follow builds it from the started intent.
        Activity select = Host.follow(imported);
        RecyclerView list = select.findViewById(R.id.list);
        // The picker's rows are bound asynchronously, so the test waits until the Kitchen row
        // exists before tapping it.
        Host.waitFor(() -> row(list, "Kitchen") != null);
        row(list, "Kitchen").performClick();

        List<Swatch> saved = PaletteRepository.loadPaints(app, kitchen).swatches;
        assertEquals(2, saved.size());
        // The saved order is not asserted, so the test sums lightness instead: 50 + 60 = 110 holds
        // in either order and only if both colours were saved.
        float lightness = saved.get(0).lab.l + saved.get(1).lab.l;
        assertEquals(110f, lightness, 0.001f);
    }

    @Test
    public void aSharedCollectionOpensFromTheLinkAndIsSaved() throws Exception {
        SwatchCollection kitchen = db.createFolder("Kitchen");
        // One colour with lightness 80 goes into Kitchen, so the import screen must show a count
        // of 1 and the saved copy must hold L = 80.
        db.insertSwatches(Collections.singletonList(new UserSwatch(new LabColor(80, 2, 20), null)), kitchen.id);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCollections).performClick();
        Activity collections = Host.follow(main);
        RecyclerView list = collections.findViewById(R.id.list);
        Host.waitFor(() -> row(list, "My collections") != null);
        // btnOpen is pressed before the rows are tapped, so the tap on Kitchen leaves it as the
        // collection that btnShare then acts on.
        collections.findViewById(R.id.btnOpen).performClick();
        row(list, "My collections").performClick();
        Host.waitFor(() -> row(list, "Kitchen") != null);
        row(list, "Kitchen").performClick();
        tap(collections.findViewById(R.id.btnShare));
        String link = shareByLink();

        Activity imported = openLink(link);
        assertEquals("Kitchen", ((TextView) imported.findViewById(R.id.lblName)).getText().toString());
        // The count label uses the same plural-free format string with 1, matching the single
        // seeded colour.
        assertEquals(imported.getString(R.string.x_color, 1), ((TextView) imported.findViewById(R.id.lblCount)).getText().toString());
        imported.findViewById(R.id.btnSaveCollection).performClick();
        // Saving closes the import screen at once, so the copy must already be in the database
        // when the folder list is read below.
        assertTrue(imported.isFinishing());
        SwatchCollection copy = null;
        for (SwatchCollection folder : PaletteRepository.listFolders(app, PaletteRepository.FolderType.UserCollections)) {
            // The copy carries the same full name as the source but a new id. The loop keeps the
            // last such folder.
            if (folder.id != kitchen.id && "Kitchen".equals(folder.getFullName())) {
                copy = folder;
            }
        }
        assertEquals(80f, PaletteRepository.loadPaints(app, copy).swatches.get(0).lab.l, 0.001f);
    }

    @Test
    public void badLinksShowTheirMessages() throws Exception {
        // A link on a host and path shape the app rejects shows the invalid-link text without any
        // fetch.
        assertEquals(app.getString(R.string.import_swatch_failure_invalid), failure("http://localhost/share/a/b"));
        // The id is unknown to the loopback server, so the fetch fails and the expired-link text
        // is shown.
        assertEquals(app.getString(R.string.import_swatch_failure_expired), failure(server.getBaseUrl() + "share/nosuchid"));
        // The failed fetch is reported to crash reporting.
        assertEquals(1, ShadowLog.getLogsForTag("Crashlytics").size());
        // With no active network, the import screen shows the no-connection text even for a link
        // on the server's own base URL.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.no_internet_connection), failure(server.getBaseUrl() + "share/any"));
    }

    /** Opens captured colours from the home screen, selects both colours and presses share. */
    private Activity shareCapturedColours() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnCapturedColors).performClick();
        Activity captured = Host.follow(main);
        RecyclerView list = captured.findViewById(R.id.list);
        // The list fills asynchronously; a count of exactly 2 means both seeded colours are bound
        // before the taps.
        Host.waitFor(() -> list.getChildCount() == 2);
        captured.findViewById(R.id.btnSelect).performClick();
        // Tapping the colour views after btnSelect toggles each row's selection rather than
        // opening it.
        tap(list.getChildAt(0).findViewById(R.id.colorView));
        tap(list.getChildAt(1).findViewById(R.id.colorView));
        tap(captured.findViewById(R.id.btnShare));
        return captured;
    }

    /** Chooses "share a link" in the open share options, waits for the link and shares it. */
    private String shareByLink() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCloudShare).performClick();
        Dialog cloud = ShadowDialog.getLatestDialog();
        // The share button stays hidden until the link is ready, so its visibility is the signal
        // that the upload finished.
        Host.waitFor(() -> cloud.findViewById(R.id.btnShare).getVisibility() == View.VISIBLE);
        cloud.findViewById(R.id.btnShare).performClick();
        return sharedIntent().getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The intent the app handed to the system chooser. */
    private Intent sharedIntent() {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call reads the
        // next chooser and never the same one twice.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent under EXTRA_INTENT; that inner intent holds the
        // text and subject.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Opens the link as the system would and follows the import screen it leads to. */
    private static Activity openLink(String link) throws Exception {
        Activity importer = Robolectric.buildActivity(ImportActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Peeking leaves the started intent on the queue so that Host.follow can take it and build
        // that screen.
        Host.waitFor(() -> shadowOf(importer).peekNextStartedActivity() != null);
        return Host.follow(importer);
    }

    private static String failure(String link) {
        Activity importer = Robolectric.buildActivity(ImportActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // The label is looked up once and polled until it becomes visible, after the link has been
        // checked or fetched.
        TextView label = importer.findViewById(R.id.lblFailure);
        Host.waitFor(() -> label.getVisibility() == View.VISIBLE);
        return label.getText().toString();
    }

    /** The list row showing the given text, or null. */
    public static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so a row scrolled off screen is not found. A
        // missing row gives null, which lets Host.waitFor poll on it.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean holds(View view, String text) {
        // Depth-first search for a TextView whose text equals the given string exactly. Visibility
        // is not checked, so a hidden label also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
