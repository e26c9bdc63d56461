/*
 * Stores objects in a local SQLite database by reflection: the object's class picks the table, and
 * its non-static, non-transient primitive, String, Number and Boolean fields, including inherited
 * ones, become text columns. insertData creates or widens the table to fit those fields, removes
 * any earlier row for the same item through deleteData, then inserts, so each item keeps one row.
 * exists counts matching rows in any table. All loaders share one DbHelper and database file. The
 * public methods synchronize on the loader instance, not across loaders.
 */
package app.module.common.zan;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetro.cloud.entities.CollectData;
import com.drabetro.cloud.entities.ZanData;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import support.data.sqlite.loader.BaseDataLoader;

/**
 * Local store of what the user liked (table "zans", ZanData rows) and collected (table
 * "collects", CollectData rows). A row holds the object's String and number fields, one column
 * each; rows are matched by contentid and siteid.
 */
public class ZanDataLoader<T> extends BaseDataLoader<T> {

    private static final String DB_NAME = "zan_collect.db";
    private static final int DB_VERSION = 1;

    /**
     * Created by the first loader from the application context, then shared by every loader.
     */
    private static DbHelper helper;

    public ZanDataLoader(Context context) {
        super(context);
        // The lock is on the class because the field is static, so two loaders built at once still
        // end up with a single helper.
        synchronized (ZanDataLoader.class) {
            if (helper == null) {
                helper = new DbHelper(context.getApplicationContext());
            }
        }
    }

    /**
     * Subclasses of CollectData and ZanData map to their parent's table. Any other class gets its
     * lower-cased simple name plus "s", for example NewsItem gives "newsitems".
     */
    public static String tableOf(Class<?> type) {
        if (CollectData.class.isAssignableFrom(type)) {
            return "collects";
        }
        if (ZanData.class.isAssignableFrom(type)) {
            return "zans";
        }
        return type.getSimpleName().toLowerCase() + "s";
    }

    public synchronized long insertData(T data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<Field> fields = columns(data.getClass());
        String table = tableOf(data.getClass());
        // The table is created, or given new columns, before the write, so a class that gained
        // fields can still insert.
        ensureTable(db, table, fields);
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            try {
                Object value = field.get(data);
                // Every value is stored as text through String.valueOf, and a null field stays SQL
                // NULL; a field that cannot be read is left out of the row.
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            } catch (IllegalAccessException ignored) {
            }
        }
        // Removing the old row first keeps one row per contentid and siteid; without it, repeated
        // inserts of the same item would pile up.
        deleteData(data);
        return db.insert(table, null, values);
    }

    public synchronized int deleteData(T data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableOf(data.getClass());
        // Before the first insert the table does not exist, so there is nothing to delete.
        if (!tableExists(db, table)) {
            return 0;
        }
        String contentId = valueOf(data, "contentid");
        String siteId = valueOf(data, "siteid");
        // An object whose siteid is missing or empty is matched by contentid alone, which removes
        // that content's rows for every site.
        if (siteId == null || siteId.isEmpty()) {
            return db.delete(table, "contentid = ?", new String[]{String.valueOf(contentId)});
        }
        return db.delete(table, "contentid = ? and siteid = ?", new String[]{String.valueOf(contentId), siteId});
    }

    /** Whether table holds a row matching whereSql (" where ..." with ? placeholders) and args. */
    public synchronized boolean exists(String table, String whereSql, String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (!tableExists(db, table)) {
            return false;
        }
        // whereSql is appended exactly as given, so it must begin with a space and "where"; args
        // fill its placeholders in order.
        try (Cursor cursor = db.rawQuery("select count(*) from " + table + (whereSql == null ? "" : whereSql), args)) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /**
     * Looks a field up by exact name among the stored columns. A missing field, an unreadable one
     * or a null value all give null.
     */
    private static String valueOf(Object data, String name) {
        for (Field field : columns(data.getClass())) {
            if (field.getName().equals(name)) {
                try {
                    Object value = field.get(data);
                    return value == null ? null : String.valueOf(value);
                } catch (IllegalAccessException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object, so inherited fields become
        // columns too.
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> t = field.getType();
                // Skips static and transient fields and any field of another type, such as lists
                // or nested objects; char and the other primitives are kept.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)
                        || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
                    continue;
                }
                // Made accessible so that insertData and valueOf can read private fields.
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static boolean tableExists(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    private static void ensureTable(SQLiteDatabase db, String table, List<Field> fields) {
        if (!tableExists(db, table)) {
            // Every column has text type, beside an autoincrement _id, so numbers are kept in
            // their text form.
            StringBuilder sql = new StringBuilder("create table ").append(table).append(" (_id integer primary key autoincrement");
            for (Field field : fields) {
                sql.append(", ").append(field.getName()).append(" text");
            }
            db.execSQL(sql.append(")").toString());
            return;
        }
        List<String> existing = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(1));
            }
        }
        for (Field field : fields) {
            // Columns are only ever added, never dropped or retyped, so rows written before a
            // field existed read it as NULL.
            if (!existing.contains(field.getName())) {
                db.execSQL("alter table " + table + " add column " + field.getName() + " text");
            }
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * Tables are made on demand by ensureTable, so creating and upgrading the database do
         * nothing here.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
