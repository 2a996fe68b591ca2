/*
 * Walks the projects feature through its screens with a simulated device. A project holds spaces,
 * each space holds surfaces, and a surface has dimensions, a count and a scanned or picked colour.
 * The first test builds a project from the main screen, checks the areas that add up from surface
 * to space to project and to the landing list, and then checks the stored values. The other tests
 * cover the limits on surface inputs, a scan replacing a surface's colour or not, picking a
 * captured colour, filtering spaces by placement, deleting spaces, surfaces and projects, and
 * searching projects by name. newSurface and openSurface create a surface directly in the database
 * and open its screen.
 */
package com.zalbevia.pico.ui.activity.projects;

import static com.zalbevia.pico.ui.activity.collections.Screens.back;
import static com.zalbevia.pico.ui.activity.collections.Screens.input;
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
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.dialog.ProjectScanConfirmDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.host.SimulatedPico;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.ui.activity.settings.ListSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProjectsTest {
    private Application app;
    private PicoDatabase db;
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
        // Powers off the device started in setUp.
        device.powerOff();
    }

    @Test
    public void projectWithASpaceAndAScannedSurfaceShowsItsAreas() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnProjects).performClick();
        ProjectsLandingActivity landing = Host.follow(main);
        landing.findViewById(R.id.btnStartProject).performClick();
        ProjectActivity project = Host.follow(landing);
        type(project.findViewById(R.id.txtTitle), "Kitchen");
        project.findViewById(R.id.btnAddNote).performClick();
        type(project.findViewById(R.id.txtNote), "Repaint in May");

        project.findViewById(R.id.btnAddSpace).performClick();
        ProjectSpaceActivity space = Host.follow(project);
        type(space.findViewById(R.id.txtTitle), "Porch");
        space.findViewById(R.id.btnType).performClick();
        ListSelectActivity types = Host.follow(space);
        ((RecyclerView) types.findViewById(R.id.list)).getChildAt(1).performClick();
        back(types, space);
        // The second row of the type list is Exterior, as the subtitle then shows.
        assertEquals("Exterior", text(space.findViewById(R.id.btnType), R.id.lblSubtitle));

        space.findViewById(R.id.btnAddSurface).performClick();
        ProjectSurfaceActivity surface = Host.follow(space);
        // Gives count 2, height 2.5, length 4 and width 3.
        input(surface, R.id.itemCount, "2");
        input(surface, R.id.itemHeight, "2.5");
        input(surface, R.id.itemLength, "4");
        input(surface, R.id.itemWidth, "3");
        // The area matches 2 × (length + width) × height = 2 × 7 × 2.5 = 35, before the count is
        // applied.
        assertEquals("35 m²", text(surface.findViewById(R.id.btnCategoryDimension), R.id.lblSubtitle));

        // waitFor repeats the first scan until it goes through; it gives the surface its colour.
        Host.waitFor(() -> device.pressButton(60, 20, 30));
        Host.idle(500);
        // A second scan on a surface that already has a colour brings up the confirm dialog
        // checked below.
        device.pressButton(40, -20, 10);
        Host.idle(500);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ProjectScanConfirmDialog && confirm.isShowing());
        // Replace keeps the second scan, L 40, as the stored check shows.
        confirm.findViewById(R.id.btnReplace).performClick();

        back(surface, space);
        // The space row shows one surface's area times its count; the project sums it, 35 × 2 =
        // 70.
        assertEquals("35 m² × 2", text(((RecyclerView) space.findViewById(R.id.list)).getChildAt(0), R.id.lblArea));
        back(space, project);
        assertEquals("70 m²", text(((RecyclerView) project.findViewById(R.id.list)).getChildAt(0), R.id.lblArea));
        back(project, landing);
        RecyclerView projects = landing.findViewById(R.id.list);
        // Waits until there is a single row and it shows the project's name.
        Host.waitFor(() -> projects.getChildCount() == 1
                && text(projects.getChildAt(0), R.id.lblName).equals("Kitchen"));
        assertEquals("1 space", text(projects.getChildAt(0), R.id.lblCount));
        assertEquals("70 m²", text(projects.getChildAt(0), R.id.lblArea));

        Project stored = db.loadProjects().get(0);
        assertEquals("Repaint in May", stored.description);
        assertEquals(Space.Placement.Exterior, stored.spaces.get(0).placement);
        Surface storedSurface = stored.spaces.get(0).surfaces.get(0);
        assertEquals(2, storedSurface.getQuantity());
        // Checks that the stored colour is the replacing scan, L 40.
        assertEquals(40, storedSurface.swatch.lab.l, 0.01);
    }

    @Test
    public void surfaceInputsKeepToTheirLimits() throws Exception {
        ProjectSurfaceActivity surface = openSurface(newSurface());
        // Count 0 and width 300 are out of range and are held to 1 and 100.
        input(surface, R.id.itemCount, "0");
        input(surface, R.id.itemWidth, "300");
        input(surface, R.id.itemLength, "2");
        assertEquals("1", text(surface.findViewById(R.id.itemCount), R.id.txtInput));
        assertEquals("100", text(surface.findViewById(R.id.itemWidth), R.id.txtInput));
        // No height yet: no area, the heading asks for the dimensions.
        assertEquals(app.getString(R.string.enter_dimensions),
                text(surface.findViewById(R.id.btnCategoryDimension), R.id.lblTitle));
        input(surface, R.id.itemHeight, "2");
        // With the width held to 100, the area is 2 × (100 + 2) × 2 = 408.
        assertEquals("408 m²", text(surface.findViewById(R.id.btnCategoryDimension), R.id.lblSubtitle));

        // Checks that the held values, not the typed ones, are what is saved.
        Surface stored = db.loadProjects().get(0).spaces.get(0).surfaces.get(0);
        assertEquals(1, stored.getQuantity());
        assertEquals(100, stored.getWidth(), 0);
        assertEquals(408, stored.getTotalArea(), 0.01);
    }

    @Test
    public void keptColourStaysAndAPickedCapturedColourIsStored() throws Exception {
        UserSwatch captured = new UserSwatch(new LabColor(70, 5, 40));
        // The captured colour at L 70, which is picked later.
        db.insertSwatch(captured, 0L);
        Surface given = newSurface();
        // The surface starts with a colour of L 30.
        db.setSurfaceSwatch(given, new UserSwatch(new LabColor(30, 0, 0)));
        ProjectSurfaceActivity surface = openSurface(given);

        // A scan of L 90 brings up a dialog; closing it keeps L 30 stored.
        Host.waitFor(() -> device.pressButton(90, 0, 0));
        Host.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnClose).performClick();
        assertEquals(30, db.loadProjects().get(0).spaces.get(0).surfaces.get(0).swatch.lab.l, 0.01);

        // Opens the colour category and its second colour option, which leads to a list whose
        // first swatch is the captured colour at L 70.
        surface.findViewById(R.id.btnCategoryColor).performClick();
        ((ViewGroup) surface.findViewById(R.id.layColors)).getChildAt(1).performClick();
        Activity colors = Host.follow(surface);
        RecyclerView swatches = colors.findViewById(R.id.list);
        Host.waitFor(() -> swatches.getChildCount() > 0);
        tap(swatches.getChildAt(0).findViewById(R.id.colorView));
        back(colors, surface);

        Surface stored = db.loadProjects().get(0).spaces.get(0).surfaces.get(0);
        assertEquals(70, stored.swatch.lab.l, 0.01);
        assertEquals(SwatchCollection.Owner.Official, stored.swatch.owner());
    }

    @Test
    public void spacesAreFilteredByPlacementAndDeleted() throws Exception {
        // Creates two spaces: Hall, left as created, and Porch, set to Exterior.
        Project given = db.createProject();
        db.renameRoom(db.createRoom(given), "Hall");
        db.setRoomType(db.renameRoom(db.createRoom(given), "Porch"), Space.Placement.Exterior);
        ProjectActivity project = Robolectric.buildActivity(ProjectActivity.class,
                new Intent(app, ProjectActivity.class).putExtra("extraProject", db.loadProjects().get(0)))
                .setup().get();
        RecyclerView list = project.findViewById(R.id.list);

        project.findViewById(R.id.btnFilter).performClick();
        // Filtering by Exterior leaves only Porch; Host.idle lets the list update before it is
        // counted.
        project.findViewById(R.id.lblExterior).performClick();
        Host.idle(300);
        assertEquals(1, list.getChildCount());
        assertEquals("Porch", text(list.getChildAt(0), R.id.lblName));
        project.findViewById(R.id.btnFilterClear).performClick();
        Host.idle(300);
        assertEquals(2, list.getChildCount());

        // Selects the first row and deletes it through the confirm dialog; one space remains both
        // on screen and in storage.
        project.findViewById(R.id.btnSelect).performClick();
        list.getChildAt(0).performClick();
        tap(project.findViewById(R.id.btnDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        Host.idle(300);
        assertEquals(1, list.getChildCount());
        assertEquals(1, db.loadProjects().get(0).spaces.size());
    }

    @Test
    public void surfacesAreDeletedFromTheirSpace() throws Exception {
        // newSurface makes a project with one space and one surface; a second surface is then
        // added to that space.
        newSurface();
        Space given = db.loadProjects().get(0).spaces.get(0);
        db.createSurface(given);
        ProjectSpaceActivity space = Robolectric.buildActivity(ProjectSpaceActivity.class,
                new Intent(app, ProjectSpaceActivity.class).putExtra("extraSpace", db.loadProjects().get(0).spaces.get(0)))
                .setup().get();
        RecyclerView list = space.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getItemCount());

        space.findViewById(R.id.btnOpen).performClick();
        list.getChildAt(0).performClick();
        tap(space.findViewById(R.id.btnDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        Host.idle(300);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, db.loadProjects().get(0).spaces.get(0).surfaces.size());
    }

    @Test
    public void projectsAreSearchedByNameAndDeleted() throws Exception {
        // Kitchen gets one space and Garden none.
        Project kitchen = db.renameProject(db.createProject(), "Kitchen");
        db.renameRoom(db.createRoom(kitchen), "Porch");
        db.renameProject(db.createProject(), "Garden");
        ProjectsLandingActivity landing = Robolectric.buildActivity(ProjectsLandingActivity.class).setup().get();
        RecyclerView list = landing.findViewById(R.id.list);
        Host.waitFor(() -> list.getChildCount() == 2);

        landing.findViewById(R.id.btnSearch).performClick();
        // The lower-case searches "kit" and "garden" find Kitchen and Garden, so the name search
        // ignores case.
        type(landing.findViewById(R.id.txtSearch), "kit");
        // Idles so the search applies before the rows are counted.
        Host.idle(600);
        assertEquals(1, list.getChildCount());
        assertEquals("Kitchen", text(list.getChildAt(0), R.id.lblName));
        type(landing.findViewById(R.id.txtSearch), "garden");
        Host.idle(600);
        assertEquals("Garden", text(list.getChildAt(0), R.id.lblName));

        // Deletes the only row shown, Garden.
        landing.findViewById(R.id.btnOpen).performClick();
        list.getChildAt(0).performClick();
        tap(landing.findViewById(R.id.btnDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        Host.idle(300);
        assertEquals(1, db.loadProjects().size());
        assertEquals("Kitchen", db.loadProjects().get(0).name);
        // The search still finds nothing left: the "no results" view shows.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.noItemsView).getVisibility());
    }

    /** A project with one space holding one new surface, as the database makes them. */
    private Surface newSurface() throws Exception {
        return db.createSurface(db.createRoom(db.createProject()));
    }

    /**
     * Opens the surface screen for the given surface, taken through setup().
     */
    private ProjectSurfaceActivity openSurface(Surface surface) {
        return Robolectric.buildActivity(ProjectSurfaceActivity.class,
                new Intent(app, ProjectSurfaceActivity.class).putExtra("extraSurface", surface)).setup().get();
    }
}
