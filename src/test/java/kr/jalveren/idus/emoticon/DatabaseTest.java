/*
 * Tests the SQLite layer under Robolectric. EmoticonDatabaseHelper and DbAdapter are checked for
 * their schema in EMC_DB and for the static database name, and DataHelper for a create or upgrade
 * that fails partway. EmoticonUtil is checked for its recent-use record and for reading a cached
 * item back. Each test starts from TestSupport.startWithStorage, whose application is the context
 * the database files are made for. Tables are found through sqlite_master, so the checks do not
 * depend on column layout.
 */
package kr.jalveren.idus.emoticon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.jalveren.idus.emoticon.activity.SettingAppEmotionActivity;
import kr.jalveren.idus.emoticon.data.EmoticonFieldNames;
import kr.jalveren.idus.emoticon.data.EmoticonItemInfo;
import kr.jalveren.idus.emoticon.share.EmoticonDatabaseHelper;
import kr.jalveren.idus.emoticon.share.EmoticonUtil;
import kr.zalnobex.me.commonlib.android.db.DataHelper;
import kr.zalnobex.me.commonlib.android.db.DbAdapter;
import kr.zalnobex.me.commonlib.android.db.TypedCallback;

/** The database layer the lists, favourites and recent items rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * One item in the JSON form that EmoticonItemInfo and insertTempEmoticon read; its images list
     * holds a tab image followed by one emoticon image, and getImages is expected to give back
     * both in this order.
     */
    private static final String ITEM = "{\"uuid\":\"u1\",\"created\":1500,\"title\":\"Cat\",\"description\":\"d\","
            + "\"main_image\":\"http://service.example/img/u1/main.png\",\"emo_country_code\":\"en\","
            + "\"images\":[\"http://service.example/img/u1/u1_tab.png\",\"http://service.example/img/u1/01.png\"]}";

    @Test
    public void helperCreatesEightTablesInEmcDb() {
        Application app = TestSupport.startWithStorage();
        DbAdapter db = new EmoticonDatabaseHelper(app).openDefault();
        // In LIKE the underscore matches any single character, so the pattern counts every table
        // whose name ends in TABLE after at least one other character; sqlite_sequence and
        // android_metadata do not match.
        ArrayList<HashMap<String, String>> tables = db.rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name LIKE '%_TABLE'", new String[] {"name"});
        db.close();
        assertEquals(8, tables.size());
        // getDatabasePath resolves the name inside the app's databases directory, so this shows
        // openDefault wrote the file EMC_DB.
        assertTrue(app.getDatabasePath("EMC_DB").exists());
    }

    @Test
    public void openWithAnEmptyNameKeepsTheNameSetBefore() {
        Application app = TestSupport.startWithStorage();
        // Opening by name first sets the static DbAdapter.dbName, which the open with an empty
        // name below is expected to fall back on.
        new EmoticonDatabaseHelper(app).open("EMC_DB").close();
        DbAdapter db = new EmoticonDatabaseHelper(app).open("");
        assertNotNull(db);
        assertEquals(8, db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE '%_TABLE'",
                new String[] {"name"}).size());
        db.close();
        // The empty name must leave the static name as it was; being static, it is shared by every
        // DbAdapter in the process.
        assertEquals("EMC_DB", DbAdapter.dbName);
    }

    @Test
    public void aFailedCreateOrUpgradeKeepsNothingAndRunsAgainOnTheNextOpen() {
        Application app = TestSupport.startWithStorage();
        try {
            // The second create statement is cut off, so the open throws partway through creating
            // the database.
            new DataHelper(app, "T_DB", 1, schema("CREATE TABLE A (x text)", "CREATE TABLE B (", null)).getWritableDatabase();
            fail("the broken create statement fails the open");
        } catch (SQLiteException expected) {
        }
        // At version 1 with a valid schema the create runs again; CREATE TABLE A could only
        // succeed if table A from the failed attempt was not kept.
        assertEquals(Arrays.asList("A", "B"), tables(new DataHelper(app, "T_DB", 1,
                schema("CREATE TABLE A (x text)", "CREATE TABLE B (y text)", null))));

        try {
            // Version 2 over the version 1 file takes the upgrade path, whose statement comes from
            // the second entry's upgrade key; it is cut off, so the open fails.
            new DataHelper(app, "T_DB", 2, schema("CREATE TABLE A (x text)", "CREATE TABLE B (y text)", "CREATE TABLE C (")).getWritableDatabase();
            fail("the broken upgrade statement fails the open");
        } catch (SQLiteException expected) {
        }
        // Reopening at version 2 with a valid statement must run the upgrade again, which shows
        // the stored version stayed at 1 after the failure; A, B and C then all exist.
        assertEquals(Arrays.asList("A", "B", "C"), tables(new DataHelper(app, "T_DB", 2,
                schema("CREATE TABLE A (x text)", "CREATE TABLE B (y text)", "CREATE TABLE C (z text)"))));
    }

    /** Two create entries; the second also carries the upgrade statement when one is given. */
    private static ArrayList<HashMap<String, String>> schema(String createA, String createB, String upgrade) {
        // The schema is a list of string maps, one per table, with the table's statement under the
        // key create.
        ArrayList<HashMap<String, String>> schema = new ArrayList<>();
        for (String create : new String[] {createA, createB}) {
            HashMap<String, String> entry = new HashMap<>();
            entry.put("create", create);
            schema.add(entry);
        }
        // Only the second entry gets an upgrade key, so the upgrade in the test adds table C
        // through entry B; with null no entry has one.
        if (upgrade != null) schema.get(1).put("upgrade", upgrade);
        return schema;
    }

    /**
     * Opening the database runs create or upgrade as needed; the result is the names among A, B
     * and C that exist, sorted, and the helper is closed before the next helper opens the same
     * file.
     */
    private static List<String> tables(DataHelper helper) {
        List<String> names = new ArrayList<>();
        try (Cursor c = helper.getWritableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type='table' AND name IN ('A','B','C') ORDER BY name", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        helper.close();
        return names;
    }

    @Test
    public void timeRecordKeepsOneRowPerImageWithRisingIndex() throws Exception {
        Application app = TestSupport.startWithStorage();
        EmoticonItemInfo item = new EmoticonItemInfo(ITEM, 0);
        EmoticonUtil.insertTimeRecord(app, item, "http://service.example/img/u1/01.png");
        EmoticonUtil.insertTimeRecord(app, item, "http://service.example/img/u1/02.png");
        // Inserting 01.png a second time must update its row rather than add a new one, so two
        // rows remain.
        EmoticonUtil.insertTimeRecord(app, item, "http://service.example/img/u1/01.png");

        DbAdapter db = new EmoticonDatabaseHelper(app).openDefault();
        // Sorting by fav_index descending puts the most recent use first.
        ArrayList<HashMap<String, String>> rows = db.query("TIME_TABLE", EmoticonFieldNames.favoriteKeysSecond, "fav_index DESC", "");
        db.close();
        assertEquals(2, rows.size());
        assertEquals("http://service.example/img/u1/01.png", rows.get(0).get("main_img"));
        // Indexes are six-digit zero-padded strings, so text order matches number order; after
        // three inserts of two images the repeated 01.png holds 000002 and 02.png holds 000001.
        assertEquals("000002", rows.get(0).get("fav_index"));
        assertEquals("000001", rows.get(1).get("fav_index"));
    }

    @Test
    public void tempItemComesBackWithImagesAndFavouriteFlag() throws Exception {
        TestSupport.startWithStorage();
        // insertTempEmoticon is given an activity here; setup takes SettingAppEmotionActivity
        // through create, start and resume.
        SettingAppEmotionActivity activity = Robolectric.buildActivity(SettingAppEmotionActivity.class).setup().get();
        // An item just stored is not yet a favourite.
        assertFalse(EmoticonUtil.insertTempEmoticon(activity, new JSONObject(ITEM)).isFavorite());
        DbAdapter db = new EmoticonDatabaseHelper(activity).openDefault();
        HashMap<String, String> fav = new HashMap<>();
        fav.put("uuid", "u1");
        // The favourite row is added after the item was stored, so a favourite flag on the loaded
        // item must be read at load time from FAV_TABLE.
        db.insert("FAV_TABLE", EmoticonFieldNames.favoriteKeys, fav);
        db.close();

        // The callback may run on another thread, so its result is passed through an
        // AtomicReference and the main looper is idled until it is set.
        AtomicReference<EmoticonItemInfo> loaded = new AtomicReference<>();
        EmoticonUtil.loadEmoticonInfoAsync(activity, "u1", new TypedCallback<EmoticonItemInfo>() {
            @Override public void onResult(EmoticonItemInfo info) { loaded.set(info); }
        });
        assertTrue(TestSupport.idleUntil(() -> loaded.get() != null));
        assertEquals("Cat", loaded.get().getTitle());
        // getImages returns the JSON images array in its order, tab image included.
        assertArrayEquals(new String[] {"http://service.example/img/u1/u1_tab.png", "http://service.example/img/u1/01.png"},
                loaded.get().getImages());
        assertTrue(loaded.get().isFavorite());
    }
}
