/*
 * Robolectric tests for the local database, where each record is written through PicoDatabase and
 * read back through PaletteRepository or a PicoDatabase load method, so every check crosses from
 * one path to the other. Each test gets its Application from Host.prepare and the PicoDatabase
 * instance for it in setUp. The upgrade test writes an old-schema file by hand and expects the
 * upgrade to run on its first query, so it relies on setUp not having opened the file.
 */
package com.zalbevia.pico.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicoDatabaseTest {
    private Application app;
    private PicoDatabase db;

    @Before
    public void setUp() {
        app = Host.prepare();
        db = PicoDatabase.getInstance(app);
    }

    /**
     * Loads the official folder afresh on every call and takes its fifth swatch, so calling it
     * again after updateFavorite shows the stored favourite state rather than that of an object
     * already in memory.
     */
    private OfficialSwatch terracotta() throws Exception {
        return (OfficialSwatch) PaletteRepository.loadPaints(app,
                PaletteRepository.findOfficialFolder(app, "Acme Paints - Interior")).swatches.get(4);
    }

    private List<Swatch> paints(SwatchCollection folder) throws Exception {
        return PaletteRepository.loadPaints(app, folder).swatches;
    }

    /** Job: captured colours, collections, favourites, compare pairs and projects are kept and removed. */
    @Test
    public void recordsAreCreatedRenamedLoadedAndDeleted() throws Exception {
        // The captured colours folder is the one with id 0, which is why insertSwatch and
        // insertSwatches take 0 for it here and in the palette test.
        SwatchCollection captured = PaletteRepository.getCapturedColors(app);
        UserSwatch scan = db.insertSwatch(new UserSwatch(new LabColor(40, 10, 20), "C0:FF:EE"), 0);
        // The rename is expected to trim and collapse runs of spaces, so "  Wall   by door " is
        // loaded as "Wall by door"; each call returns the updated swatch, which the next call
        // takes.
        db.setSwatchFavorite(db.renameSwatch(scan, "  Wall   by door "), true);
        // The captured folder holds only this swatch, so index 0 is the renamed one.
        UserSwatch loaded = (UserSwatch) paints(captured).get(0);
        assertEquals("Wall by door C0:FF:EE true", loaded.name + " " + loaded.deviceSerial + " " + loaded.isFavorite());

        OfficialSwatch terracotta = terracotta();
        // Both the created name " Reds " and the new name "Warm  reds" go through the same spacing
        // rule, so the listing shows "Warm reds".
        SwatchCollection reds = db.renameFolder(db.createFolder(" Reds "), "Warm  reds");
        db.insertSwatches(Collections.singletonList(terracotta), reds.id);
        assertEquals("Warm reds", PaletteRepository.listFolders(app, PaletteRepository.FolderType.UserCollections)
                .get(0).name);
        assertEquals("Terracotta AC-420", paints(reds).get(0).name + " " + paints(reds).get(0).code);

        // updateFavorite reports true for both setting and clearing, and each assert reloads the
        // swatch to see the stored flag.
        assertTrue(db.updateFavorite(terracotta, true));
        assertTrue(terracotta().isFavorite());
        assertTrue(db.updateFavorite(terracotta, false));
        assertFalse(terracotta().isFavorite());

        // The pair starts with a copy loaded from the folder and is then pointed at the captured
        // swatch and the official one, so the loaded pair shows the captured L value of 40.0 and
        // the official code and collection name.
        PaintPair pair = db.insertComparePair(new PaintPair(loaded, paints(reds).get(0)));
        db.updateComparePair(pair, loaded, terracotta);
        PaintPair pairLoaded = db.loadComparePairs().get(0);
        assertEquals("40.0 AC-420 Acme Paints", pairLoaded.first.lab.l + " " + pairLoaded.second.code + " "
                + ((OfficialSwatch) pairLoaded.second).collectionName);
        // The inserted and the loaded pair must count as equal with equal hash codes, or the set
        // lookup fails.
        assertTrue(new HashSet<>(Collections.singletonList(pair)).contains(pairLoaded));

        // Each create, rename and set call returns the updated object, which the next call in the
        // chain takes.
        Project project = db.renameProject(db.createProject(), "Flat");
        Space porch = db.setRoomType(db.renameRoom(db.createRoom(project), "Porch"), Space.Placement.Exterior);
        Surface wall = db.createSurface(porch);
        // The expected total of 70.0 matches 2·(4+3)·2.5 = 35 per surface times a count of 2; the
        // upgrade test gets 35.0 from the same sizes with one surface.
        db.setSurfaceCount(db.setSurfaceDimensions(db.renameSurface(wall, "Wall"), 2.5f, 4, 3), 2);
        db.setSurfaceSwatch(wall, terracotta);
        Project projectLoaded = db.loadProjects().get(0);
        Space porchLoaded = projectLoaded.spaces.get(0);
        Surface wallLoaded = porchLoaded.surfaces.get(0);
        assertEquals("Flat Porch Exterior Wall AC-420 70.0", projectLoaded.name + " " + porchLoaded.name + " "
                + porchLoaded.placement + " " + wallLoaded.name + " " + wallLoaded.swatch.code + " "
                + projectLoaded.getTotalArea());

        // Each delete returns true when it removed something, and afterwards every list prints as
        // empty.
        assertTrue(db.deleteComparePair(pair.id));
        assertTrue(db.deleteSwatch(loaded.id));
        assertTrue(db.deleteFolder(reds.id));
        assertTrue(db.deleteProject(project.id));
        assertEquals("[] [] [] []", db.loadComparePairs() + " " + paints(captured) + " "
                + PaletteRepository.listFolders(app, PaletteRepository.FolderType.UserCollections) + " "
                + db.loadProjects());
        // The raw tables are counted to show that removing the folder and the project also took
        // away their swatch and surface rows.
        SQLiteDatabase sql = db.getReadableDatabase();
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "swatches") + DatabaseUtils.queryNumEntries(sql, "surfaces"));
    }

    @Test
    public void paletteTakesAtMostFiveSwatchesAndCapturedColorsStay() throws Exception {
        // The palette folder is inserted straight into the folders table with the Palette type
        // value.
        ContentValues palette = new ContentValues();
        palette.put("name", "Palette");
        palette.put("type", SwatchCollection.Source.Palette.value);
        long paletteId = db.getWritableDatabase().insert("folders", null, palette);
        List<Swatch> six = new ArrayList<>();
        // Six swatches with L at 0, 10, 20, 30, 40 and 50.
        for (int i = 0; i < 6; i++) {
            six.add(new UserSwatch(new LabColor(10 * i, 0, 0)));
        }

        // A batch of six into the palette throws, and since the palette holds exactly five after
        // the next call, the failed batch stored none of them.
        assertThrows(PaletteFullException.class, () -> db.insertSwatches(six, paletteId));
        db.insertSwatches(six.subList(0, 5), paletteId);
        // A single insert into the full palette throws as well.
        assertThrows(PaletteFullException.class, () -> db.insertSwatch(six.get(5), paletteId));
        assertEquals(5, paints(PaletteRepository.findFolderById(app, paletteId)).size());
        // The captured folder has no such limit and takes all six.
        db.insertSwatches(six, 0);
        assertEquals(6, paints(PaletteRepository.getCapturedColors(app)).size());

        SwatchCollection captured = PaletteRepository.getCapturedColors(app);
        // The captured folder can be neither renamed nor deleted, and it keeps the name from the
        // string resource.
        assertThrows(Exception.class, () -> db.renameFolder(captured, "Mine"));
        assertFalse(db.deleteFolder(0));
        assertEquals(app.getString(R.string.captured_colors), PaletteRepository.getCapturedColors(app).name);
    }

    @Test
    public void version1DatabaseIsUpgradedWithEachRoomAsASurface() throws Exception {
        // Builds the version 1 layout, in which a room row holds its type, a swatch as JSON and
        // its own length, width and height.
        File file = app.getDatabasePath("data.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE folders (id INTEGER PRIMARY KEY AUTOINCREMENT, creation_date, accessed_date, "
                + "updated_date, name, category, author, type)");
        old.execSQL("CREATE TABLE projects (id INTEGER PRIMARY KEY AUTOINCREMENT, creation_date, accessed_date, "
                + "updated_date, name, note)");
        old.execSQL("CREATE TABLE rooms (id INTEGER PRIMARY KEY AUTOINCREMENT, project_id, creation_date, "
                + "accessed_date, updated_date, type, swatch, length, width, height)");
        old.execSQL("INSERT INTO projects (id, creation_date, name) VALUES (1, 100, 'Flat')");
        // Room type 2 with sizes 4, 3 and 2.5, and the swatch column holding an OfficialSwatch as
        // JSON.
        old.execSQL("INSERT INTO rooms (project_id, creation_date, type, swatch, length, width, height) "
                + "VALUES (1, 200, 2, ?, 4, 3, 2.5)", new Object[]{new OfficialSwatch(new LabColor(52.3f, 28.4f, 31.6f), "Terracotta", "AC-420",
                        "4", "Acme Paints", "Interior", null, null, null).json()});
        old.setVersion(1);
        old.close();

        // The first query opens the old file and upgrades it, and the room comes back as a space
        // named from the kitchen string, with one surface of area 2·(4+3)·2.5 = 35.0 that keeps
        // the swatch code.
        Space kitchen = PicoDatabase.getInstance(app).loadProjects().get(0).spaces.get(0);
        Surface surface = kitchen.surfaces.get(0);
        assertEquals(app.getString(R.string.kitchen) + " Interior 1 35.0 AC-420", kitchen.name + " "
                + kitchen.placement + " " + surface.getQuantity() + " " + surface.getTotalArea() + " "
                + surface.swatch.code);
        // The upgraded database must also accept a favourite change for an official swatch.
        assertTrue(PicoDatabase.getInstance(app).updateFavorite(terracotta(), true));
    }
}
