/*
 * Stores radio station entries locally in SQLite, in a favorites table and a recently played table
 * that share one schema: an autoincrement integer key plus thirteen text columns. The constructor
 * opens a writable database once, and every method runs on that shared handle. Writers turn an
 * ItemSong into ContentValues, and readers map each cursor row back into an ItemSong, highest key
 * first. Favorites are keyed by the item's own id, while recent rows get a fresh key and keep the
 * item's id in the radio_id column.
 */
package manipur.online.radio.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import manipur.online.radio.item.ItemSong;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Column names shared by both tables. The same constants build the CREATE statements, the
     * projection and the ContentValues keys. Since onCreate runs only for a new database, renaming
     * one changes only databases created afterwards.
     */
    private static final String TAG_ID = "id";
    private static final String TAG_cat_id = "cat_id";
    private static final String TAG_title = "title";
    private static final String TAG_radio_id = "radio_id";
    private static final String TAG_url = "url";
    private static final String TAG_Premium = "is_premium";
    private static final String TAG_total_views = "total_views";
    private static final String TAG_total_rate = "total_rate";
    private static final String TAG_AVG_RATE = "avg_rate";
    private static final String TAG_image = "image";
    private static final String TAG_image_thumb = "image_thumb";
    private static final String TAG_cid = "cid";
    private static final String TAG_category_name = "category_name";
    private static final String TAG_category_image = "category_image";

    private static final String TABLE_RECENT = "recent";
    /**
     * The recent table has exactly the favorites layout, so one projection and one row-to-ItemSong
     * mapping fit both tables.
     */
    private static final String CREATE_TABLE_RECENT = "create table "+TABLE_RECENT+"(id integer PRIMARY KEY AUTOINCREMENT," +
            ""+TAG_cat_id+" TEXT,"+TAG_title+" TEXT,"+TAG_radio_id+" TEXT,"+TAG_url+" TEXT," +
            ""+TAG_Premium+" TEXT,"+TAG_total_views+" TEXT,"+TAG_total_rate+" TEXT,"+TAG_AVG_RATE+" TEXT," +
            ""+TAG_image+" TEXT,"+TAG_image_thumb+" TEXT,"+TAG_cid+" TEXT," +
            ""+TAG_category_name+" TEXT,"+TAG_category_image+" TEXT);";

    public static final String TABLE_FAV_SONG = "song";
    /**
     * The favorites table. Its id column receives the item's id explicitly in addtoFavorite
     * instead of an autoincremented value.
     */
    private static final String CREATE_TABLE_FAV = "create table " + TABLE_FAV_SONG
            + "(id integer PRIMARY KEY AUTOINCREMENT,"
            + "" + TAG_cat_id + " TEXT,"
            + "" + TAG_title + " TEXT,"
            + "" + TAG_radio_id + " TEXT,"
            + "" + TAG_url + " TEXT,"
            + "" + TAG_Premium + " TEXT,"
            + "" + TAG_total_views + " TEXT,"
            + "" + TAG_total_rate + " TEXT,"
            + "" + TAG_AVG_RATE + " TEXT,"
            + "" + TAG_image + " TEXT,"
            + "" + TAG_image_thumb + " TEXT,"
            + "" + TAG_cid + " TEXT,"
            + "" + TAG_category_name + " TEXT,"
            + "" + TAG_category_image + " TEXT"
            + ");";

    /**
     * Projection used by every query. Each column the readers look up is listed here, so
     * getColumnIndex finds all of them in the cursor.
     */
    private final String[] columns_song = {
            TAG_ID,
            TAG_cat_id,
            TAG_title,
            TAG_radio_id,
            TAG_url,
            TAG_Premium,
            TAG_total_views,
            TAG_total_rate,
            TAG_AVG_RATE,
            TAG_image,
            TAG_image_thumb,
            TAG_cid,
            TAG_category_name,
            TAG_category_image};

    private static final String DB_NAME = "database.db";

    private final SQLiteDatabase db;

    public DBHelper(Context context) {
        // Schema version 5. Raising it calls onUpgrade, which does nothing, so a version bump
        // alone neither adds nor changes tables.
        super(context, DB_NAME, null, 5);
        // Opening the database here runs onCreate the first time, and the handle is reused by all
        // later calls.
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors are only printed. A failed CREATE leaves that table absent, and later queries
        // against it then fail.
        try {
            db.execSQL(CREATE_TABLE_FAV);
            db.execSQL(CREATE_TABLE_RECENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    // Bind arguments for a single "=?" placeholder; a null value leaves it unbound (SQL NULL)
    private static String[] argsOf(String value) {
        return value == null ? null : new String[]{value};
    }

    /**
     * Reads every row of the given table, whichever it is, into ItemSongs. The id comes from the
     * id column, which for the recent table is the autoincrement key rather than the stored radio
     * id.
     */
    public ArrayList<ItemSong> getRadio(String name_table) {
        ArrayList<ItemSong> itemSongs = new ArrayList<>();
        Cursor cursor = db.query(name_table, columns_song, null, null, null, null, TAG_ID + " DESC");
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            // The row count bounds the loop. With 3 rows, the loop reads rows 0, 1 and 2,
            // advancing after each.
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex(TAG_ID));
                String cat_id = cursor.getString(cursor.getColumnIndex(TAG_cat_id));
                String title = cursor.getString(cursor.getColumnIndex(TAG_title));
                String radio_id = cursor.getString(cursor.getColumnIndex(TAG_radio_id));
                String url_fm = cursor.getString(cursor.getColumnIndex(TAG_url));
                String is_premium = cursor.getString(cursor.getColumnIndex(TAG_Premium));
                String total_views = cursor.getString(cursor.getColumnIndex(TAG_total_views));
                String is_total_rate = cursor.getString(cursor.getColumnIndex(TAG_total_rate));
                String AVG_RATE = cursor.getString(cursor.getColumnIndex(TAG_AVG_RATE));
                String image = cursor.getString(cursor.getColumnIndex(TAG_image));
                String image_thumb = cursor.getString(cursor.getColumnIndex(TAG_image_thumb));
                String cid = cursor.getString(cursor.getColumnIndex(TAG_cid));
                String category_name = cursor.getString(cursor.getColumnIndex(TAG_category_name));
                String category_image = cursor.getString(cursor.getColumnIndex(TAG_category_image));
                itemSongs.add(new ItemSong(
                        id, cat_id, title, radio_id, url_fm, is_premium, total_views, is_total_rate, AVG_RATE,
                        image, image_thumb, cid, category_name, category_image));
                cursor.moveToNext();
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return itemSongs;
    }

    /**
     * Reads favorites newest key first. The limit string becomes SQLite's LIMIT clause, so "10"
     * returns the ten highest ids and null returns all rows.
     */
    public ArrayList<ItemSong> getRadioFav(String limit) {
        ArrayList<ItemSong> itemSongs = new ArrayList<>();
        Cursor cursor = db.query(TABLE_FAV_SONG, columns_song, null, null, null, null, TAG_ID + " DESC", limit);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                String id = cursor.getString(cursor.getColumnIndex(TAG_ID));
                String cat_id = cursor.getString(cursor.getColumnIndex(TAG_cat_id));
                String title = cursor.getString(cursor.getColumnIndex(TAG_title));
                String radio_id = cursor.getString(cursor.getColumnIndex(TAG_radio_id));
                String url_fm = cursor.getString(cursor.getColumnIndex(TAG_url));
                String is_premium = cursor.getString(cursor.getColumnIndex(TAG_Premium));
                String total_views = cursor.getString(cursor.getColumnIndex(TAG_total_views));
                String is_total_rate = cursor.getString(cursor.getColumnIndex(TAG_total_rate));
                String AVG_RATE = cursor.getString(cursor.getColumnIndex(TAG_AVG_RATE));
                String image = cursor.getString(cursor.getColumnIndex(TAG_image));
                String image_thumb = cursor.getString(cursor.getColumnIndex(TAG_image_thumb));
                String cid = cursor.getString(cursor.getColumnIndex(TAG_cid));
                String category_name = cursor.getString(cursor.getColumnIndex(TAG_category_name));
                String category_image = cursor.getString(cursor.getColumnIndex(TAG_category_image));
                itemSongs.add(new ItemSong(
                        id, cat_id, title, radio_id, url_fm, is_premium, total_views, is_total_rate, AVG_RATE,
                        image, image_thumb, cid, category_name, category_image));
                cursor.moveToNext();
            }
        }
        if (null != cursor) {
            cursor.close();
        }
        return itemSongs;
    }

    /**
     * True when a favorites row has this id as its key, which is the item id stored by
     * addtoFavorite.
     */
    public Boolean isFav(String id) {
        String where = TAG_ID + "=?";
        String[] whereArgs = {
                id
        };
        Cursor cursor = db.query(TABLE_FAV_SONG, columns_song, where, whereArgs, null, null, null);
        if (null != cursor && cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            // This branch is also reached when the cursor is null, and close would then throw. The
            // try keeps that from escaping, and false is still returned.
            try {
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * The item's id becomes the row key, so isFav and removeFav find the row by that value.
     */
    public void addtoFavorite(ItemSong itemSong) {
        ContentValues cv = new ContentValues();
        cv.put(TAG_ID, itemSong.getId());
        cv.put(TAG_cat_id, itemSong.getCat_id());
        cv.put(TAG_title, itemSong.getTitle());
        cv.put(TAG_radio_id, itemSong.getRadio_id());
        cv.put(TAG_url, itemSong.getUrl_fm());
        cv.put(TAG_Premium, itemSong.getIs_premium());
        cv.put(TAG_total_views, itemSong.getTotal_views());
        cv.put(TAG_total_rate, itemSong.getTotalRate());
        cv.put(TAG_AVG_RATE, itemSong.getAverageRating());
        cv.put(TAG_image, itemSong.getImage());
        cv.put(TAG_image_thumb, itemSong.getImage_thumb());
        cv.put(TAG_cid, itemSong.getCid());
        cv.put(TAG_category_name, itemSong.getCategory_name());
        cv.put(TAG_category_image, itemSong.getCategory_image());
        // A second add with the same id breaks the primary key. SQLiteDatabase.insert then returns
        // -1 rather than throwing, so the existing row stays unchanged.
        db.insert(TABLE_FAV_SONG, null, cv);
    }

    public void removeFav(String id) {
        // With a null id the placeholder stays NULL, and "id = NULL" matches no row in SQL, so
        // nothing is deleted.
        db.delete(TABLE_FAV_SONG, TAG_ID + "=?", argsOf(id));
    }

    /**
     * Adds an item as the newest recent entry, trimming old entries and any earlier copy of the
     * same item first. The trim runs before the insert. With 20 rows, nothing is trimmed and the
     * insert makes 21. The next call sees 21 (> 20), deletes the first returned row's radio_id,
     * and inserts again, back to 21.
     */
    public void addToRecent(ItemSong itemSong) {
        Cursor cursor = db.query(TABLE_RECENT, columns_song, null, null, null, null, null);
        if (null != cursor && cursor.getCount() > 20) {
            cursor.moveToFirst();
            // With no ORDER BY, this is whichever row the query returns first. Every row sharing
            // its radio_id is deleted, which can be more than one.
            db.delete(TABLE_RECENT, TAG_radio_id + "=?", argsOf(cursor.getString(cursor.getColumnIndex(TAG_radio_id))));
        }
        cursor.close();
        // Removing an earlier entry for the same item keeps each item listed once and moves it to
        // the top.
        if (checkRecent(itemSong.getId())) {
            db.delete(TABLE_RECENT, TAG_radio_id + "=?", argsOf(itemSong.getId()));
        }
        // TAG_ID is left out so AUTOINCREMENT assigns a key above every earlier one, which sorts
        // this entry first under "id DESC".
        ContentValues cv = new ContentValues();
        cv.put(TAG_cat_id, itemSong.getCat_id());
        cv.put(TAG_title, itemSong.getTitle());
        // The recent table stores getId() in radio_id, unlike favorites, which store getRadio_id()
        // there. The readers and checkRecent depend on this.
        cv.put(TAG_radio_id, itemSong.getId());
        cv.put(TAG_url, itemSong.getUrl_fm());
        cv.put(TAG_Premium, itemSong.getIs_premium());
        cv.put(TAG_total_views, itemSong.getTotal_views());
        cv.put(TAG_total_rate, itemSong.getTotalRate());
        cv.put(TAG_AVG_RATE, itemSong.getAverageRating());
        cv.put(TAG_image, itemSong.getImage());
        cv.put(TAG_image_thumb, itemSong.getImage_thumb());
        cv.put(TAG_cid, itemSong.getCid());
        cv.put(TAG_category_name, itemSong.getCategory_name());
        cv.put(TAG_category_image, itemSong.getCategory_image());
        db.insert(TABLE_RECENT, null, cv);
    }

    /**
     * True when any recent row's radio_id equals the id. A null id binds NULL, matches nothing and
     * gives false.
     */
    private Boolean checkRecent(String id) {
        String where = TAG_radio_id + "=?";
        Cursor cursor = db.query(TABLE_RECENT, columns_song, where, argsOf(id), null, null, null);
        Boolean has;
        has = null != cursor && cursor.getCount() > 0;
        if (null != cursor) cursor.close();
        return has;
    }

    /**
     * Reads recent entries newest first, limited as in getRadioFav.
     */
    public ArrayList<ItemSong> loadDataRecent(String limit) {
        ArrayList<ItemSong> itemSongs = new ArrayList<>();
        try {
            Cursor cursor = db.query(TABLE_RECENT, columns_song, null, null, null, null, TAG_ID + " DESC", limit);
            if (null != cursor && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    // Both id and radio_id are filled from radio_id, returning the item id that
                    // addToRecent stored from getId().
                    String id = cursor.getString(cursor.getColumnIndex(TAG_radio_id));
                    String cat_id = cursor.getString(cursor.getColumnIndex(TAG_cat_id));
                    String title = cursor.getString(cursor.getColumnIndex(TAG_title));
                    String radio_id = cursor.getString(cursor.getColumnIndex(TAG_radio_id));
                    String url_fm = cursor.getString(cursor.getColumnIndex(TAG_url));
                    String is_premium = cursor.getString(cursor.getColumnIndex(TAG_Premium));
                    String total_views = cursor.getString(cursor.getColumnIndex(TAG_total_views));
                    String is_total_rate = cursor.getString(cursor.getColumnIndex(TAG_total_rate));
                    String AVG_RATE = cursor.getString(cursor.getColumnIndex(TAG_AVG_RATE));
                    String image = cursor.getString(cursor.getColumnIndex(TAG_image));
                    String image_thumb_m = cursor.getString(cursor.getColumnIndex(TAG_image_thumb));
                    String cid = cursor.getString(cursor.getColumnIndex(TAG_cid));
                    String category_name = cursor.getString(cursor.getColumnIndex(TAG_category_name));
                    String category_image = cursor.getString(cursor.getColumnIndex(TAG_category_image));
                    itemSongs.add(
                            new ItemSong(id, cat_id, title, radio_id, url_fm, is_premium, total_views, is_total_rate,
                                    AVG_RATE, image, image_thumb_m, cid, category_name, category_image));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemSongs;
    }
}
