/*
 * Keeps one row for each content id that was read, with the time of its last read, in a separate
 * SQLite file. The helper is created lazily on the application context. Queries return the ids
 * ordered by that time, latest first.
 */
package app.news.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The news items read on this device, newest first, in the app's database (table readeditems).
 */
public class ReadedItemDao extends SQLiteOpenHelper {
    private static final String DB_NAME = "readed_items.db";
    private static final String TABLE = "readeditems";
    private static ReadedItemDao instance;

    private ReadedItemDao(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    private static synchronized ReadedItemDao get(Context context) {
        if (instance == null) {
            instance = new ReadedItemDao(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // contentid is the primary key, which lets addReadedItem replace an earlier read instead
        // of adding a second row.
        db.execSQL("CREATE TABLE " + TABLE + " (contentid TEXT PRIMARY KEY, readtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static List<NewReadedItem> queryAllReadedItem(Context context) {
        List<NewReadedItem> items = new ArrayList<NewReadedItem>();
        // Only the id is read; readtime serves just the ordering, so of two reads the later one is
        // listed first.
        Cursor cursor = get(context).getReadableDatabase().query(TABLE, new String[]{"contentid"}, null, null, null, null, "readtime DESC");
        try {
            while (cursor.moveToNext()) {
                items.add(new NewReadedItem(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Marks the item read (again): it moves to the front of the list. */
    public static void addReadedItem(Context context, String contentId) {
        // A null id is ignored rather than stored.
        if (contentId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("contentid", contentId);
        // The current time becomes the sort key, and CONFLICT_REPLACE swaps out any existing row
        // for this id, so an item read again moves to the front.
        values.put("readtime", System.currentTimeMillis());
        get(context).getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
