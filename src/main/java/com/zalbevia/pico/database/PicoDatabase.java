/*
 * Stores and loads the app's colour data in one SQLite database: swatch folders and their
 * swatches, favourites among official swatches, saved compare pairs, and projects made of rooms
 * (spaces) that hold surfaces. A single shared helper, reached through getInstance, builds the
 * schema in onCreate, migrates older files step by step in onUpgrade, and turns on foreign keys in
 * onOpen so deleting a folder, project or room cascades to its child rows. Insert methods stamp
 * rows with three dates and return new model objects carrying the generated id. Methods that
 * modify an existing row change the passed-in object only after the update reports a changed row,
 * and throw otherwise. Read methods walk cursors into model objects, and loadProjects nests
 * loadRooms and loadSurfaces to build the whole project tree.
 */
package com.zalbevia.pico.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.TextFormat;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQLiteOpenHelper with a private constructor, so the one instance comes from getInstance; the
 * annotation silences the inspection that flags parameters always given the same value, such as
 * the fixed table names passed to updateById and deleteRow.
 */
@SuppressWarnings("SameParameterValue")
public final class PicoDatabase extends SQLiteOpenHelper {

    /**
     * Current database version. Schema changes are handled in onUpgrade().
     */
    private static final int CURRENT_DATABASE_VERSION = 4;

    /**
     * Created lazily under the class lock in getInstance; every query in this class reaches the
     * database through it via writableDatabase.
     */
    private static PicoDatabase instance;

    /**
     * The context from the first getInstance call; it is used for string resources, analytics, and
     * to reach the shared instance.
     */
    private final Context context;

    /**
     * The file name and CURRENT_DATABASE_VERSION are handed to SQLiteOpenHelper, which calls
     * onCreate for a missing file or onUpgrade for an older one the first time the database is
     * opened.
     */
    private PicoDatabase(Context context) {
        super(context, "data.db", null, CURRENT_DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Returns one room's surfaces, oldest first. A missing or unparseable swatch column leaves
     * that surface's swatch null, but the surface is still returned.
     */
    private List<Surface> loadSurfaces(long roomId) {
        List<Surface> surfaces = new ArrayList<>();

        String[] projection = {
            "id",
            "creation_date",
            "name",
            "count",
            "swatch",
            "length",
            "width",
            "height"
        };

        // The room id is a long, so it is inlined as digits, e.g. room 12 gives room_id=12.
        String selection = "room_id=" + roomId;

        // Column indexes read below follow the projection array, so reordering that array needs
        // the getters renumbered.
        Cursor cursor = writableDatabase(context).query("surfaces", projection, selection, null,
            null, null, "creation_date ASC");

        Gson jsonMapper = new Gson();

        // On an empty cursor moveToFirst finds no row and isAfterLast is already true, so the loop
        // is skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            long id                = cursor.getLong(0);
            long creationDate      = cursor.getLong(1);
            String name            = cursor.getString(2);
            int count              = cursor.getInt(3);
            String swatchJson      = cursor.getString(4);

            Swatch swatch = null;
            if (swatchJson != null) {
                try {
                    // The swatch column holds the JSON written by setSurfaceSwatch through
                    // swatch.json(), or copied from rooms by upgradeToVersion3. An exception from
                    // parsing or from updateRgb is caught, so swatch stays null.
                    swatch = jsonMapper.fromJson(swatchJson, OfficialSwatch.class);
                    swatch.updateRgb();
                } catch (Exception e) {
                    Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                        "Error parsing swatch: " + swatchJson);
                }
            }

            float length           = cursor.getFloat(5);
            float width            = cursor.getFloat(6);
            float height           = cursor.getFloat(7);

            // The constructor takes length, width, height in that order, unlike
            // setSurfaceDimensions, which takes height first.
            surfaces.add(new Surface(id, creationDate, name, count, swatch, length, width, height));

            cursor.moveToNext();
        }
        cursor.close();

        return surfaces;
    }

    /**
     * Builds a UserSwatch from the current row of a cursor selected with swatchColumns(); the
     * caller owns the cursor and moves it.
     */
    private Swatch readSwatch(Cursor cursor, Gson jsonMapper) {
        // Column positions follow swatchColumns(): 1 and 3 (folder_id, accessed_date) are
        // skipped. Any reordering there must be mirrored here.
        long id                      = cursor.getLong(0);
        long creationDate            = cursor.getLong(2);
        long updatedDate             = cursor.getLong(4);
        // The Lab components go in as floats through ContentValues in insertSwatch and are read
        // back as doubles, then narrowed to float.
        float l                      = (float) cursor.getDouble(5);
        float a                      = (float) cursor.getDouble(6);
        float b                      = (float) cursor.getDouble(7);
        String name                  = cursor.getString(8);
        String code                  = cursor.getString(9);
        // is_favorite is written as a Boolean by setSwatchFavorite, which is stored as 1 or 0, so
        // any other value reads as false here.
        boolean isFavorite           = cursor.getInt(10) == 1;
        String deviceSerial          = cursor.getString(11);
        // best_matches holds the JSON written by updateSwatchMatches through
        // OfficialSwatch.toJson.
        List<OfficialSwatch> matches = OfficialSwatch.fromJsonToList(cursor.getString(12), jsonMapper);
        // When no match list comes back, the cache date is reported as 0 whatever cache_date
        // holds, so a swatch never carries a cache date without matches.
        long cacheDate               = (matches != null ? cursor.getLong(13) : 0);

        UserSwatch swatch = new UserSwatch(id, updatedDate, creationDate, new LabColor(l, a, b),
            name, code, isFavorite, deviceSerial);
        swatch.setMatches(matches, cacheDate);

        return swatch;
    }

    /**
     * Fourteen column names in the exact order readSwatch reads them by index; the result is
     * placed straight after SELECT.
     */
    private String swatchColumns() {
        return String.format("%s, %s, %s, %s, %s, %s, %s, %s," +
                "%s, %s, %s, %s, %s, %s ",
            "id",
            "folder_id",
            "creation_date",
            "accessed_date",
            "updated_date",
            "l",
            "a",
            "b",
            "name",
            "code",
            "is_favorite",
            "device_serial",
            "best_matches",
            "cache_date");
    }

    /**
     * Returns a folder's swatches, newest first. A limit below 0 means no LIMIT clause; e.g. limit
     * 3 appends " LIMIT 3", and limit 0 yields an empty list.
     */
    private SwatchList loadFolderSwatches(long folderId, int limit) {
        List<Swatch> swatches = new ArrayList<>();

        String baseQuery = "SELECT %s " +
            "FROM %s " +
            "WHERE %s=%s " +
            "ORDER BY %s DESC";

        // For folder 4 this gives SELECT <columns> FROM swatches WHERE folder_id=4 ORDER BY
        // creation_date DESC.
        String query = String.format(baseQuery, swatchColumns(), "swatches",
            "folder_id", folderId, "creation_date");
        if (limit > -1) {
            query += " LIMIT " + limit;
        }

        Cursor cursor = writableDatabase(context).rawQuery(query, null);

        Gson jsonMapper = new Gson();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            swatches.add(readSwatch(cursor, jsonMapper));
            cursor.moveToNext();
        }
        cursor.close();

        return new SwatchList(swatches);
    }

    /**
     * Inserts a folder row of the given source type and returns a SwatchCollection built from the
     * same values, without reading the row back. A null name is kept null and stored as NULL.
     */
    private SwatchCollection insertFolder(String name, SwatchCollection.Source source) throws Exception {
        if (name != null) {
            name = TextFormat.normalizeSpaces(name);
        }

        long date = System.currentTimeMillis();
        // All three dates get the same instant, which is also the creation date of the returned
        // collection.
        ContentValues values = withTimestamps(new ContentValues(), date);
        values.put("name", name);
        values.put("author", "Anonymous");
        values.put("type", source.value);
        long id = writableDatabase(context).insert("folders", null, values);
        // SQLiteDatabase.insert reports failure as -1, which is turned into an exception so
        // callers never get a collection with an invalid id.
        if (id == -1) {
            throw new Exception("Error inserting folder");
        } else {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted folder id: " + id);
        }

        return SwatchCollection.newUser(id, date, name, null, source);
    }

    /**
     * Adds the swatch to user's favorites collection.
     *
     * @param swatch the swatch to add.
     */
    private boolean insertOfficialFavorite(OfficialSwatch swatch) {
        long date = System.currentTimeMillis();
        ContentValues values = withTimestamps(new ContentValues(), date);
        // The official swatch is stored by its string id only, not by its JSON.
        values.put("swatch_id", swatch.id());

        // In the table built by onCreate, swatch_id is NOT NULL UNIQUE, so adding a swatch that is
        // already a favourite makes insert fail and return -1, which gives false here.
        long id = writableDatabase(context).insert("official_favorites", null, values);
        if (id == -1) {
            return false;
        } else {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted official favorite id: " + id);
            return true;
        }
    }

    /**
     * Puts the same time into creation_date, accessed_date and updated_date and returns the same
     * ContentValues so it can wrap a new object inline. The update methods below set only
     * updated_date.
     */
    private ContentValues withTimestamps(ContentValues values, long date) {
        values.put("creation_date", date);
        values.put("accessed_date", date);
        values.put("updated_date", date);
        return values;
    }

    private boolean updateComparePairRow(long id, ContentValues values) {
        return updateById(id, "compare_pairs", values);
    }

    private boolean updateFolderRow(long id, ContentValues values) {
        return updateById(id, "folders", values);
    }

    private boolean updateProjectRow(long id, ContentValues values) {
        return updateById(id, "projects", values);
    }

    /**
     * Returns true when the update changed at least one row; an id with no row yields false, which
     * each caller turns into an exception. Both branches build the same clause, e.g. id 7 gives
     * id=7 and id 0 gives id=0.
     */
    private boolean updateById(long id, String table, ContentValues values) {
        String whereClause = (id != 0 ? "id=" + id : "id=0");
        return writableDatabase(context).
            update(table, values, whereClause, null) > 0;
    }

    private boolean updateRoomRow(long id, ContentValues values) {
        return updateById(id, "rooms", values);
    }

    private boolean updateSurfaceRow(long id, ContentValues values) {
        return updateById(id, "surfaces", values);
    }

    /**
     * The swatch id is bound as a selection argument rather than inlined, as these ids are
     * strings. Returns true only if a row was removed.
     */
    private boolean deleteOfficialFavorite(OfficialSwatch swatch) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting from official_favorites: " + swatch.id());
        return writableDatabase(context).delete("official_favorites", "swatch_id=?",
            new String[] { swatch.id() }) > 0;
    }

    /**
     * Because onOpen enables foreign keys, removing a folder, project or room row also removes its
     * swatches, rooms or surfaces through ON DELETE CASCADE. Returns false when no row has that
     * id.
     */
    private boolean deleteRow(long id, String table) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting from " + table + ": " + id);
        String whereClause = (id != 0 ? "id=" + id : "id=0");
        return writableDatabase(context).delete(table, whereClause, null) > 0;
    }

    private boolean updateSwatchRow(long id, ContentValues values) {
        return updateById(id, "swatches", values);
    }

    /**
     * Runs only for version-1 files. It adds rooms.name and fills it for each existing room with a
     * label derived from the old integer type column. Like the other upgrade steps it uses the db
     * passed to onUpgrade, as SQLiteOpenHelper rejects a recursive getWritableDatabase call made
     * during an upgrade.
     */
    private void upgradeToVersion2(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Upgrading database to version 2");

        // Add column 'name' to 'rooms' table
        db.execSQL("ALTER TABLE rooms ADD COLUMN name");

        Cursor cursor = db.rawQuery("SELECT id, type FROM rooms", null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);
            Space.RoomType roomType = Space.RoomType.fromValue(cursor.getInt(1));

            // The label and id are bound as arguments, so labels containing quotes need no
            // escaping.
            db.execSQL("UPDATE rooms SET name=? WHERE id=?",
                new String[] {
                    EnumLabels.getOldSpaceTypeLabel(context, roomType),
                    String.valueOf(id)
                });
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Runs for files at version 2 or older. It adds rooms.note and, if absent, rooms.type, creates
     * the surfaces table, blanks every room's type, and copies each room's swatch and dimensions
     * into one new surface row for that room.
     */
    private void upgradeToVersion3(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Upgrading database to version 3");

        // LIMIT 0 returns no rows, but the cursor still carries the column names, so
        // getColumnIndex returns -1 exactly when the column is missing.
        Cursor cursor = db.rawQuery("SELECT * FROM rooms LIMIT 0", null);
        boolean hasType = cursor.getColumnIndex("type") != -1;
        cursor.close();

        // Add column 'note' to 'rooms' table
        db.execSQL("ALTER TABLE rooms ADD COLUMN note");

        if (!hasType) {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Adding column 'type'");
            // Add column 'type' to 'rooms' table
            db.execSQL("ALTER TABLE rooms ADD COLUMN type");
        }

        // Create 'surfaces' table
        String createSurfacesFormat =
            "CREATE TABLE surfaces " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "room_id, " +
                "%s, %s, %s, " +
                "name, count, swatch, length, width, height," +
                "FOREIGN KEY (room_id) REFERENCES rooms (id) ON DELETE CASCADE)";
        db.execSQL(String.format(createSurfacesFormat,
            "creation_date", "accessed_date", "updated_date"));

        // Wipe existing 'type' values
        db.execSQL("UPDATE rooms SET type=''");

        // SELECT * is read with getColumnIndex by name, since the column order of rooms depends on
        // which ALTER TABLE statements ran.
        Cursor roomCursor = db.rawQuery("SELECT * FROM rooms", null);
        Gson jsonMapper = new Gson();

        roomCursor.moveToFirst();
        while (!roomCursor.isAfterLast()) {
            long roomId = roomCursor.getLong(roomCursor.getColumnIndex("id"));
            long date = roomCursor.getLong(roomCursor.getColumnIndex("creation_date"));

            String swatchJson = roomCursor.getString(roomCursor.getColumnIndex("swatch"));
            // The parse only logs malformed JSON; the raw string is copied to the surface
            // unchanged whatever the result.
            if (swatchJson != null) {
                try {
                    Swatch swatch = jsonMapper.fromJson(swatchJson, OfficialSwatch.class);
                    swatch.updateRgb();
                } catch (Exception e) {
                    Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                        "Error parsing swatch: " + swatchJson);
                }
            }

            float length = roomCursor.getFloat(roomCursor.getColumnIndex("length"));
            float width = roomCursor.getFloat(roomCursor.getColumnIndex("width"));
            float height = roomCursor.getFloat(roomCursor.getColumnIndex("height"));

            // The swatch JSON is bound as an argument since it may contain quotes
            String insertFormat = "INSERT INTO surfaces " +
                "(room_id, %s, %s, %s, " +
                "count, swatch, " +
                "length, width, height) " +
                "VALUES (%d, %d, %d, %d, " +
                "%d, ?, " +
                "%s, %s, %s)";
            // Each surface gets count 1 and the room's creation date for all three dates; e.g.
            // room 7 created at time T gives (7, T, T, T, 1, json, length, width, height). Floats
            // are formatted with %s, which yields decimal text such as 2.5.
            db.execSQL(String.format(insertFormat, "creation_date", "accessed_date", "updated_date",
                roomId, date, date, date,
                1,
                length, width, height), new Object[] { swatchJson });

            roomCursor.moveToNext();
        }
        roomCursor.close();
    }

    /**
     * Runs for any file older than version 4; fresh files get this table from onCreate instead.
     */
    private void upgradeToVersion4(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Upgrading database to version 4");

        // Create 'official_favorites' table
        String favoritesTableFormat =
            "CREATE TABLE official_favorites " +
                "(" +
                "id INTEGER PRIMARY KEY, " +
                "%s, %s, %s, " +
                "swatch_id" +
                ")";
        db.execSQL(String.format(favoritesTableFormat,
            "creation_date", "accessed_date", "updated_date"));
    }

    /**
     * Returns the singleton instance of this database.
     *
     * @param context the application context.
     * @return the singleton database instance.
     */
    public static synchronized PicoDatabase getInstance(Context context) {
        // The method is synchronized on the class, so concurrent first calls still create one
        // instance; a context passed after the first call is ignored.
        if (instance == null) {
            instance = new PicoDatabase(context);
        }

        return instance;
    }

    /**
     * SQLiteOpenHelper caches the opened database, so only the first call pays for opening and for
     * any onCreate or onUpgrade work; later calls return the same connection.
     */
    private synchronized static SQLiteDatabase writableDatabase(Context context) {
        return getInstance(context).getWritableDatabase();
    }

    /**
     * Returns a project's rooms, oldest first, each already filled with its surfaces, which costs
     * one extra query per room.
     */
    private List<Space> loadRooms(long projectId) {
        List<Space> rooms = new ArrayList<>();

        String[] projection = {
            "id",
            "creation_date",
            "name",
            "note",
            "type"
        };

        String selection = "project_id=" + projectId;

        Cursor cursor = writableDatabase(context).query("rooms", projection, selection, null,
            null, null, "creation_date ASC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            long id               = cursor.getLong(0);
            long creationDate     = cursor.getLong(1);
            String name           = cursor.getString(2);
            String description    = cursor.getString(3);
            String spaceTypeStr   = cursor.getString(4);

            Space.Placement spacePlacement;
            try {
                // The type column holds the key written by setRoomType; any value fromName rejects
                // with an exception falls back to Interior, so one bad row does not stop the
                // project from loading.
                spacePlacement = Space.Placement.fromName(spaceTypeStr);
            } catch (Exception e) {
                Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                    "Error parsing space type: " + spaceTypeStr);
                spacePlacement = Space.Placement.Interior;
            }

            List<Surface> surfaces = loadSurfaces(id);

            rooms.add(new Space(id, creationDate, name, description, spacePlacement, surfaces));

            cursor.moveToNext();
        }
        cursor.close();

        return rooms;
    }

    /**
     * Returns every swatch of the folder; -1 disables the LIMIT in loadFolderSwatches.
     */
    SwatchList loadFolderContents(long id) {
        return loadFolderSwatches(id, -1);
    }

    public SwatchCollection createFolder(String name) throws Exception {
        // The analytics event is logged before the insert, so it is recorded even when
        // insertFolder throws.
        AnalyticsTracker.getInstance(context).logCollectionCreate();
        return insertFolder(name, SwatchCollection.Source.Collection);
    }

    /**
     * All three dates come from pair.timestamp, not the current time. The argument is left
     * unchanged and a new PaintPair with the generated id is returned. Both swatches are stored as
     * JSON from json() and read back by loadComparePairs through OfficialSwatch.fromJson.
     */
    public PaintPair insertComparePair(PaintPair pair) throws Exception {
        ContentValues values = withTimestamps(new ContentValues(), pair.timestamp);
        values.put("swatch_1", pair.first.json());
        values.put("swatch_2", pair.second.json());

        long id = writableDatabase(context).insert("compare_pairs",
            null, values);
        if (id == -1) {
            throw new Exception("Error inserting compare pair");
        } else {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted compare pair id: " + id);
        }

        return new PaintPair(id, pair.timestamp, pair.first, pair.second);
    }

    /**
     * Inserts a row with only the three dates, so name and note stay NULL until renameProject or
     * setProjectNote. The returned Project has only its id set.
     */
    public Project createProject() throws Exception {
        AnalyticsTracker.getInstance(context).logProjectCreate();
        long date = System.currentTimeMillis();
        ContentValues values = withTimestamps(new ContentValues(), date);
        long id = writableDatabase(context).insert("projects", null, values);
        if (id == -1) {
            throw new Exception("Error inserting project");
        } else {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted project id: " + id);
        }

        Project projectWithId = new Project();
        projectWithId.id = id;
        return projectWithId;
    }

    public Space createRoom(Project project) throws Exception {
        long date = System.currentTimeMillis();
        ContentValues values = withTimestamps(new ContentValues(), date);
        values.put("project_id", project.id);
        // With foreign keys on, a project id that has no row breaks the constraint, insert returns
        // -1 and this method throws.
        long id = writableDatabase(context).insert("rooms", null, values);
        if (id == -1) {
            throw new Exception("Error inserting space");
        } else {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted space id: " + id);
        }

        // Only the id is set on the returned Space; name, note and type stay unset in the row
        // until the rename and set methods write them.
        Space spaceWithId = new Space();
        spaceWithId.id = id;
        return spaceWithId;
    }

    public Surface createSurface(Space room) throws Exception {
        long date = System.currentTimeMillis();
        ContentValues values = withTimestamps(new ContentValues(), date);
        values.put("room_id", room.id);
        // As with rooms, a room id that has no row makes the foreign key check fail and this
        // method throws.
        long id = writableDatabase(context).insert("surfaces", null, values);
        if (id == -1) {
            throw new Exception("Error inserting surface");
        } else {
            Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Inserted surface id: " + id);
        }

        Surface surfaceWithId = new Surface();
        surfaceWithId.id = id;
        return surfaceWithId;
    }

    /**
     * Add a custom swatch to a folder.
     *
     * @param swatch   the swatch.
     * @param folderId the id of the folder. 0 is default.
     * @return the inserted swatch with a 'name' and 'id' value.
     * @throws Exception if the insertion fails.
     * @throws PaletteFullException if the folder is a palette and the addition would bring it above 5 swatches.
     */
    public UserSwatch insertSwatch(Swatch swatch, long folderId) throws Exception {
        // The palette check runs before anything is written, so a full palette rejects the swatch
        // with no row change. For a folder that is not a palette it is always false.
        if (wouldExceedPaletteLimit(folderId, 1)) {
            throw new PaletteFullException();
        }

        // A UserSwatch keeps its original creation time, e.g. when copied into another folder; any
        // other swatch is stamped with the current time. All three dates use this value.
        long date = (swatch instanceof UserSwatch ?
            ((UserSwatch) swatch).createdAt : System.currentTimeMillis());
        // The stored name is the normalised displayTitle(), which can differ from swatch.name; a
        // swatch with a null name is stored with an empty name instead.
        String name = (swatch.name != null ? TextFormat.normalizeSpaces(swatch.displayTitle()) : "");
        String code = swatch.code;
        if (code != null) {
            code = TextFormat.normalizeSpaces(code);
        }
        String deviceSerial = (swatch instanceof UserSwatch ? ((UserSwatch) swatch).deviceSerial : null);

        ContentValues values = withTimestamps(new ContentValues(), date);
        values.put("folder_id", folderId);
        values.put("l", swatch.lab.l);
        values.put("a", swatch.lab.a);
        values.put("b", swatch.lab.b);
        values.put("name", name);
        values.put("code", code);
        values.put("device_serial", deviceSerial);
        // A new row has NULL best_matches and cache_date 0, which readSwatch reads back as no
        // cached matches.
        values.put("cache_date", 0);

        long id = writableDatabase(context).insert("swatches", null, values);
        if (id == -1) {
            throw new Exception("Error inserting swatch");
        }

        // Built from the inserted values rather than read back: not a favourite and with no
        // matches set.
        return new UserSwatch(id, date, date, swatch.lab, name, code, false, deviceSerial);
    }

    public void insertSwatches(List<Swatch> swatches, long folderId) throws Exception {
        // The whole batch is checked once against the limit, e.g. a palette holding 3 swatches
        // refuses a list of 3, as 3 + 3 = 6 > 5. Each insertSwatch call then checks again for one
        // more swatch.
        if (wouldExceedPaletteLimit(folderId, swatches.size())) {
            throw new PaletteFullException();
        }

        for (Swatch swatch : swatches) {
            insertSwatch(swatch, folderId);
        }
    }

    /**
     * Only updated_date and both swatch columns change. loadComparePairs orders by accessed_date,
     * which is written only at insert, so an update does not move the pair in that list.
     */
    public PaintPair updateComparePair(PaintPair pair, Swatch first,
                                       Swatch second) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating compare pair " + pair.id);

        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("swatch_1", first.json());
        values.put("swatch_2", second.json());
        // The pair object is mutated and returned only when a row was updated; otherwise it keeps
        // its old swatches and the method throws.
        if (updateComparePairRow(pair.id, values)) {
            pair.first = first;
            pair.second = second;
            return pair;
        } else {
            throw new Exception("Error updating compare pair");
        }
    }

    public SwatchCollection renameFolder(SwatchCollection folder, String name)
        throws Exception {

        // The name is normalised and logged before the default-folder check, so a request for
        // folder 0 is still logged before it is refused.
        name = TextFormat.normalizeSpaces(name);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating folder " + folder.id + ": name=" + name);
        // Folder 0 is the seeded folder created in onCreate; it cannot be renamed and is shown
        // under a string resource by loadFolder and loadFolders.
        if (folder.id == 0) {
            throw new Exception("Can't modify default folder");
        }

        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", name);
        if (updateFolderRow(folder.id, values)) {
            folder.name = name;
            return folder;
        } else {
            throw new Exception("Error updating folder");
        }
    }

    /**
     * Adds or removes the official swatch to user's favorites.
     *
     * @param swatch the swatch to update.
     * @param isFavorite whether or not to add the swatch to user's favorites.
     * @return whether the operation was successful.
     */
    public boolean updateFavorite(OfficialSwatch swatch, boolean isFavorite) {
        // The favourite change is logged to analytics before the database is touched, and whether
        // or not the insert or delete succeeds.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance(context);
        tracker.logFavoriteChange(swatch, isFavorite);

        return isFavorite ? insertOfficialFavorite(swatch) : deleteOfficialFavorite(swatch);
    }

    /**
     * The name goes into projects.name, which loadProjects reads back; the object's name field
     * changes only if the row was updated.
     */
    public Project renameProject(Project project, String name) throws Exception {
        name = TextFormat.normalizeSpaces(name);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating project " + project.id + ": name=" + name);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", name);
        if (updateProjectRow(project.id, values)) {
            project.name = name;
            return project;
        } else {
            throw new Exception("Error updating project");
        }
    }

    /**
     * The note column is mirrored in the object's description field, matching how loadProjects
     * reads note into description.
     */
    public Project setProjectNote(Project project, String note) throws Exception {
        note = TextFormat.normalizeSpaces(note);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating project " + project.id + ": note=" + note);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("note", note);
        if (updateProjectRow(project.id, values)) {
            project.description = note;
            return project;
        } else {
            throw new Exception("Error updating project");
        }
    }

    /**
     * Returns false when no pair has this id; loadComparePairs also uses it to remove pairs it
     * cannot parse.
     */
    public boolean deleteComparePair(long id) {
        return deleteRow(id, "compare_pairs");
    }

    /**
     * Updates rooms.name; room.name changes only after a row was updated.
     */
    public Space renameRoom(Space room, String name) throws Exception {
        name = TextFormat.normalizeSpaces(name);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating space " + room.id + ": name=" + name);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", name);
        if (updateRoomRow(room.id, values)) {
            room.name = name;
            return room;
        } else {
            throw new Exception("Error updating space");
        }
    }

    /**
     * Id 0 returns false without touching the database; any other folder's swatches go with it
     * through the foreign key cascade.
     */
    public boolean deleteFolder(long id) {
        // Folder 0 is the default folder and is never deleted
        return (id != 0 && deleteRow(id, "folders"));
    }

    /**
     * The note is stored in rooms.note and mirrored in the object's description field, the same
     * field loadRooms fills from that column.
     */
    public Space setRoomNote(Space room, String note) throws Exception {
        note = TextFormat.normalizeSpaces(note);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating space " + room.id + ": note=" + note);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("note", note);
        if (updateRoomRow(room.id, values)) {
            room.description = note;
            return room;
        } else {
            throw new Exception("Error updating space");
        }
    }

    public Space setRoomType(Space room, Space.Placement placement) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating space " + room.id + ": type=" + placement);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        // The stored key is read back by loadRooms through Space.Placement.fromName.
        values.put("type", placement.getKey());
        if (updateRoomRow(room.id, values)) {
            room.placement = placement;
            return room;
        } else {
            throw new Exception("Error updating space");
        }
    }

    /**
     * Only count and updated_date change; the object's quantity is set only after the row was
     * updated.
     */
    public Surface setSurfaceCount(Surface surface, int count) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating surface " + surface.id + ": count=" + count);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("count", count);
        if (updateSurfaceRow(surface.id, values)) {
            surface.setQuantity(count);
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    /**
     * Parameters come height, length, width; each one is written to its own named column, so the
     * order only matters to callers.
     */
    public Surface setSurfaceDimensions(Surface surface, float height, float length, float width) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Updating surface " + surface.id + ": height=" + height + ", length=" + length + ", width=" + width);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("height", height);
        values.put("length", length);
        values.put("width", width);
        if (updateSurfaceRow(surface.id, values)) {
            surface.setHeight(height);
            surface.setLength(length);
            surface.setWidth(width);
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    /**
     * With foreign keys on, the project's rooms and, through them, their surfaces are deleted too.
     */
    public boolean deleteProject(long id) {
        return deleteRow(id, "projects");
    }

    /**
     * Updates surfaces.name; surface.name changes only after a row was updated.
     */
    public Surface renameSurface(Surface surface, String name) throws Exception {
        name = TextFormat.normalizeSpaces(name);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating surface " + surface.id + ": name=" + name);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", name);
        if (updateSurfaceRow(surface.id, values)) {
            surface.name = name;
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    /**
     * A null swatch writes NULL to the column, which loadSurfaces reads back as a surface with no
     * swatch.
     */
    public Surface setSurfaceSwatch(Surface surface, Swatch swatch) throws Exception {
        String swatchJson = (swatch != null ? swatch.json() : null);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating surface " + surface.id + ": swatch=" + swatchJson);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("swatch", swatchJson);
        if (updateSurfaceRow(surface.id, values)) {
            surface.swatch = swatch;
            return surface;
        } else {
            throw new Exception("Error updating surface");
        }
    }

    /**
     * With foreign keys on, the room's surfaces are deleted with it.
     */
    public boolean deleteRoom(long id) {
        return deleteRow(id, "rooms");
    }

    /**
     * Sets the favorite attribute of a user swatch.
     *
     * @param swatch the user swatch to update.
     * @param isFavorite whether the swatch is a favorite.
     * @return the swatch itself.
     */
    public UserSwatch setSwatchFavorite(UserSwatch swatch, boolean isFavorite) throws Exception {
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        // The Boolean is stored as 1 or 0, which readSwatch compares against 1.
        values.put("is_favorite", isFavorite);
        if (updateSwatchRow(swatch.id, values)) {
            swatch.setFavorite(isFavorite);
            return swatch;
        } else {
            throw new Exception("Error updating swatch favorite");
        }
    }

    /**
     * Set the official matches values of a user swatch.
     *
     * @param swatch the swatch to update.
     * @param matches the official matches.
     * @param cacheDate the cache date of this update.
     * @throws Exception if the update fails.
     * @return the swatch itself.
     */
    public UserSwatch updateSwatchMatches(UserSwatch swatch,
                                          List<? extends OfficialSwatch> matches,
                                          long cacheDate) throws Exception {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating swatch matches of id " + swatch.id);
        // Only the first match is sent to analytics, and only when there is one; an empty list is
        // still written below.
        if (!matches.isEmpty()) {
            AnalyticsTracker.getInstance(context).logColorMatch(swatch, matches.get(0));
        }

        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        // Serialised with OfficialSwatch.toJson and parsed back by readSwatch through
        // OfficialSwatch.fromJsonToList; cacheDate goes alongside so both change in one update.
        values.put("best_matches", OfficialSwatch.toJson(matches));
        values.put("cache_date", cacheDate);
        if (updateSwatchRow(swatch.id, values)) {
            swatch.setMatches(matches, cacheDate);
            return swatch;
        } else {
            throw new Exception("Error updating swatch matches");
        }
    }

    /**
     * Stops at the first room that fails to delete and returns false; rooms deleted before it stay
     * deleted and the rest are not tried. An empty list returns true.
     */
    public boolean deleteRooms(List<Space> rooms) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting " + rooms.size() + " spaces");
        for (Space room : rooms) {
            if (!deleteRoom(room.id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Updates swatches.name; swatch.name changes only after a row was updated.
     */
    public UserSwatch renameSwatch(UserSwatch swatch, String name) throws Exception {
        name = TextFormat.normalizeSpaces(name);
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Updating swatch " + swatch.id + ": name=" + name);
        // Leave accessed_date untouched
        ContentValues values = new ContentValues();
        values.put("updated_date", System.currentTimeMillis());
        values.put("name", name);
        if (updateSwatchRow(swatch.id, values)) {
            swatch.name = name;
            return swatch;
        } else {
            throw new Exception("Error updating swatch name");
        }
    }

    public boolean deleteSurface(long id) {
        return deleteRow(id, "surfaces");
    }

    public boolean deleteSwatch(long id) {
        return deleteRow(id, "swatches");
    }

    /**
     * Each item is cast to UserSwatch to get its row id, so an item of another Swatch type throws
     * ClassCastException. Like deleteRooms, it stops at the first failure and returns false.
     */
    public boolean deleteSwatches(List<Swatch> items) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Deleting " + items.size() + " swatches");
        for (Swatch swatch : items) {
            if (!deleteSwatch(((UserSwatch) swatch).id)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs only when the file does not exist yet and builds the schema of the current version
     * directly, without the upgrade steps. A schema change here needs a matching upgrade step and
     * a higher CURRENT_DATABASE_VERSION so existing files follow.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Creating database");

        // Create 'folders' table
        String collectionsTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s, %s, %s, " +
                "%s, %s, %s, " +
                "%s" +
                ")";
        // Folder type stores SwatchCollection.Source values, which wouldExceedPaletteLimit and
        // loadFolders filter on; category is read by loadFolder and loadFolders but not written by
        // insertFolder.
        db.execSQL(String.format(collectionsTableFormat,
            "folders", "id",
            "creation_date", "accessed_date", "updated_date",
            "name", "category", "author",
            "type"));

        // Create 'swatches' table
        String swatchesTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s, " +
                "%s, %s, %s, " +
                "%s, %s, %s, " +
                "%s, %s, " +
                "%s, %s, " +
                "%s, %s, " +
                "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE" +
                ")";
        // folder_id references folders.id with ON DELETE CASCADE, which takes effect only once
        // onOpen has enabled foreign keys.
        db.execSQL(String.format(swatchesTableFormat,
            "swatches", "id",
            "folder_id",
            "creation_date", "accessed_date", "updated_date",
            "l", "a", "b",
            "name", "code",
            "is_favorite", "device_serial",
            "best_matches", "cache_date",
            "folder_id", "folders", "id"));

        // Create 'official_favorites' table
        String favoritesTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s, %s, %s, " +
                "%s NOT NULL UNIQUE" +
                ")";
        // The UNIQUE constraint on swatch_id is what makes a second insertOfficialFavorite for the
        // same swatch fail and return false.
        db.execSQL(String.format(favoritesTableFormat, "official_favorites",
            "id", "creation_date", "accessed_date", "updated_date", "swatch_id"));

        // Create 'compare_pairs' table
        String comparePairsTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s, %s, %s, " +
                "%s, %s" +
                ")";
        db.execSQL(String.format(comparePairsTableFormat, "compare_pairs",
            "id", "creation_date", "accessed_date", "updated_date", "swatch_1", "swatch_2"));

        // Create 'projects' table
        String projectsTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s, %s, %s, " +
                "%s, %s" +
                ")";
        db.execSQL(String.format(projectsTableFormat, "projects",
            "id", "creation_date", "accessed_date", "updated_date", "name", "note"));

        // Create 'rooms' table
        String roomsTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "%s, " +
                "%s, %s, %s, " +
                "%s, %s, %s," +
                "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE" +
                ")";
        db.execSQL(String.format(roomsTableFormat, "rooms",
            "id", "project_id",
            "creation_date", "accessed_date", "updated_date",
            "name", "note", "type",
            "project_id", "projects", "id"));

        // Create 'surfaces' table
        String surfacesTableFormat =
            "CREATE TABLE %s " +
                "(" +
                "%s INTEGER PRIMARY KEY AUTOINCREMENT, %s, " +
                "%s, %s, %s, " +
                "%s, %s, %s, %s, %s, %s," +
                "FOREIGN KEY (%s) REFERENCES %s (%s) ON DELETE CASCADE" +
                ")";
        // rooms reference projects and surfaces reference rooms, both with ON DELETE CASCADE, so
        // deleting a project removes its rooms and their surfaces.
        db.execSQL(String.format(surfacesTableFormat, "surfaces",
            "id", "room_id",
            "creation_date", "accessed_date", "updated_date",
            "name", "count", "swatch", "length", "width", "height",
            "room_id", "rooms", "id"));

        // Create 'Captured colors' folder
        String insertSpecialFormat =
            "INSERT INTO %s (" +
                "%s, %s, %s, %s, " +
                "%s, %s, %s" +
                ") VALUES (" +
                "%d, %d, %d, %d, " +
                "'%s', '%s', %s" +
                ")";
        // The seeded folder is given id 0 explicitly; AUTOINCREMENT ids start at 1, so no
        // generated folder can take it. Its stored name is not shown, as loadFolder and
        // loadFolders replace it with R.string.captured_colors.
        db.execSQL(
            String.format(insertSpecialFormat, "folders",
                "id", "creation_date", "accessed_date", "updated_date",
                "name", "author", "type",
                0L, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis(),
                "SpecialCapturedColors", "Anonymous", SwatchCollection.Source.Collection.value)
        );
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        if (!db.isReadOnly()) {
            // Enable foreign key constraints, so we can use cascading deletes
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("Pico-" + PicoDatabase.class.getSimpleName(),
            "Upgrading database from version " + oldVersion + " to " + newVersion);

        // The steps are not exclusive, so an old file runs every later step in order: version 1
        // runs steps 2, 3 and 4, version 3 runs only step 4. A new version needs one more
        // oldVersion check appended at the end.
        if (oldVersion == 1) {
            upgradeToVersion2(db);
        }

        if (oldVersion <= 2) {
            upgradeToVersion3(db);
        }

        if (oldVersion <= 3) {
            upgradeToVersion4(db);
        }
    }

    /**
     * Checks whether adding the specified number of swatches to a palette folder would bring it
     * above 5 swatches.
     *
     * @param id the id of the folder.
     * @param sizeToAdd the number of swatches to add.
     * @return true if the folder is a palette and the addition would exceed the limit.
     */
    public boolean wouldExceedPaletteLimit(long id, int sizeToAdd) {
        // The result is true only when the folder has type Palette and its current swatch count
        // plus sizeToAdd is more than 5. For example, 4 stored swatches plus 2 new ones gives 6 >
        // 5, so true. A palette with no swatches counts 0. A folder of any other type yields no
        // row and false. The type column has no affinity, so its bound value is cast to match the
        // stored integer.
        String query = String.format("SELECT COUNT(%s.%s) FROM %s " +
                "LEFT JOIN %s ON %s.%s=%s " +
                "WHERE %s.%s=? AND %s=CAST(? AS INTEGER) " +
                "GROUP BY %s.%s",
            "swatches", "id", "folders",
            "swatches", "folders", "id", "folder_id",
            "folders", "id", "type",
            "folders", "id");

        // Both arguments are bound as strings; the CAST in the query turns the second back into an
        // integer to compare with the stored type.
        Cursor cursor = writableDatabase(context).rawQuery(query, new String[] {
            String.valueOf(id), String.valueOf(SwatchCollection.Source.Palette.value) });

        Log.i("Pico-" + PicoDatabase.class.getSimpleName(), "Folder: " + id);
        // moveToFirst is false when the join gives no row, so the count is never read in that
        // case.
        boolean exceedsLimit = cursor.moveToFirst() && cursor.getLong(0) + sizeToAdd > 5;

        cursor.close();

        return exceedsLimit;
    }

    /**
     * Returns up to 50 pairs with the most recently accessed first. A pair whose JSON cannot be
     * parsed is left out of the result and deleted from the table.
     */
    public List<PaintPair> loadComparePairs() {
        List<PaintPair> pairs = new ArrayList<>();
        List<Long> badPairIds = new ArrayList<>();

        String[] projection = {
            "id",
            "creation_date",
            "swatch_1",
            "swatch_2"
        };

        Cursor cursor = writableDatabase(context).query("compare_pairs", projection, null, null,
            null, null, "accessed_date DESC", "50");

        Gson jsonMapper = new Gson();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id                   = cursor.getLong(0);
            long creationDate         = cursor.getLong(1);
            String firstSwatchString  = cursor.getString(2);
            String secondSwatchString = cursor.getString(3);

            try {
                // An exception from either side drops the whole pair, so a pair is never returned
                // with only one swatch.
                Swatch swatch1 = OfficialSwatch.fromJson(firstSwatchString, jsonMapper);
                Swatch swatch2 = OfficialSwatch.fromJson(secondSwatchString, jsonMapper);

                pairs.add(new PaintPair(id, creationDate, swatch1, swatch2));
            } catch (Exception e) {
                Log.w("Pico-" + PicoDatabase.class.getSimpleName(),
                    "Error parsing compare pair: " + firstSwatchString + ", " + secondSwatchString);

                badPairIds.add(id);
            }

            cursor.moveToNext();
        }
        cursor.close();

        // Remove unreadable elements to cleanup database.
        for (Long id : badPairIds) {
            deleteComparePair(id);
        }

        return pairs;
    }

    /**
     * Returns one folder, or null when no folder has that id; the source type is read from the
     * row. Folder 0 gets its display name from a string resource instead of its stored name.
     */
    SwatchCollection loadFolder(long id) {
        String query = String.format("SELECT " +
                "%s.%s, %s.%s, %s.%s, %s.%s, %s.%s, COUNT(*) " +
                "FROM %s " +
                "LEFT JOIN %s ON %s.%s=%s " +
                "WHERE %s.%s=%s " +
                "GROUP BY %s.%s",
            "folders", "id", "folders", "creation_date", "folders", "name", "folders", "category", "folders", "type",
            "folders",
            "swatches", "folders", "id", "folder_id",
            "folders", "id", id,
            "folders", "id");

        Cursor cursor = writableDatabase(context).rawQuery(query, null);

        SwatchCollection collection = null;
        if (cursor.moveToFirst()) {
            collection = SwatchCollection.newUser(
                cursor.getLong(0),
                cursor.getLong(1),
                (id == 0 ? context.getString(R.string.captured_colors) : cursor.getString(2)),
                cursor.getString(3),
                SwatchCollection.Source.fromValue(cursor.getInt(4)));
        }

        cursor.close();

        return collection;
    }

    List<SwatchCollection> loadFolders(SwatchCollection.Source type, boolean showSpecial) {
        List<SwatchCollection> collections = new ArrayList<>();

        // With showSpecial false the clause excludes folder 0, e.g. type 1 gives WHERE type=1 AND
        // folders.id != 0; with true it is empty and folder 0 is listed when its type matches.
        String specialCondition = (showSpecial ?
            "" : String.format("AND %s.%s != %s ", "folders", "id", 0L));

        String query = String.format("SELECT " +
                "%s.%s, %s.%s, %s.%s, %s.%s, COUNT(*) " +
                "FROM %s " +
                "LEFT JOIN %s ON %s.%s=%s " +
                "WHERE %s=%s %s " +
                "GROUP BY %s.%s",
            "folders", "id", "folders", "creation_date", "folders", "name", "folders", "category",
            "folders",
            "swatches", "folders", "id", "folder_id",
            "type", type.value, specialCondition,
            "folders", "id");

        Cursor cursor = writableDatabase(context).rawQuery(query, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            long id = cursor.getLong(0);

            // Each collection gets the requested type rather than the stored one, which the WHERE
            // clause has already matched.
            collections.add(SwatchCollection.newUser(
                id,
                cursor.getLong(1),
                (id == 0 ? context.getString(R.string.captured_colors) : cursor.getString(2)),
                cursor.getString(3),
                type));

            cursor.moveToNext();
        }
        cursor.close();

        // Sort by custom implementation of compareTo()
        Collections.sort(collections);

        return collections;
    }

    /**
     * Returns the string ids of the favourite official swatches; held in a set, so a repeated id
     * appears once.
     */
    public Set<String> loadOfficialFavoriteIds() {
        Set<String> favoriteIds = new HashSet<>();

        String[] projection = { "swatch_id" };

        Cursor cursor = writableDatabase(context).query("official_favorites", projection,
            null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            favoriteIds.add(cursor.getString(0));
            cursor.moveToNext();
        }
        cursor.close();

        return favoriteIds;
    }

    /**
     * Returns every project, newest first, each filled with its rooms and their surfaces; this
     * runs one query for projects, one per project and one per room.
     */
    public List<Project> loadProjects() {
        List<Project> projects = new ArrayList<>();

        String[] projection = {
            "id",
            "creation_date",
            "name",
            "note"
        };

        Cursor cursor = writableDatabase(context).query("projects", projection, null, null,
            null, null, "creation_date DESC");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            long id              = cursor.getLong(0);
            long creationDate    = cursor.getLong(1);
            String name          = cursor.getString(2);
            String description   = cursor.getString(3);

            List<Space> spaces = loadRooms(id);

            projects.add(new Project(id, creationDate, name, description, spaces));

            cursor.moveToNext();
        }
        cursor.close();

        return projects;
    }
}
