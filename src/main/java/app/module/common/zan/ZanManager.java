/*
 * Forwards likes, collects, removals and existence checks to a ZanDataLoader. With a loader of any
 * other kind, or a null item, every call does nothing and isExist answers false.
 */
package app.module.common.zan;

import android.content.Context;

import com.drabetro.cloud.entities.ZanData;

import support.data.sqlite.loader.BaseDataLoader;

/**
 * Records likes and collects in the local store of a ZanDataLoader and answers whether an item
 * is already there.
 */
public class ZanManager {

    private static ZanManager instance;

    private ZanManager() {
    }

    /**
     * The context is not kept; one manager serves the whole app.
     */
    public static synchronized ZanManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZanManager();
        }
        return instance;
    }

    /** Records a like; liking the same item twice keeps one row. */
    public void addZan(BaseDataLoader<ZanData> loader, ZanData zanData) {
        insert(loader, zanData);
    }

    /**
     * Because insertData deletes first, an item with the same contentid and siteid replaces its
     * earlier row.
     */
    public <T> void insert(BaseDataLoader<T> loader, T data) {
        if (loader instanceof ZanDataLoader && data != null) {
            ((ZanDataLoader<T>) loader).insertData(data);
        }
    }

    public <T> void delete(BaseDataLoader<T> loader, T data) {
        if (loader instanceof ZanDataLoader && data != null) {
            ((ZanDataLoader<T>) loader).deleteData(data);
        }
    }

    /** Whether table holds a row matching whereSql and its arguments. */
    public <T> boolean isExist(BaseDataLoader<T> loader, Class<T> type, String table, String whereSql, String[] args) {
        // table should be the name tableOf gives for the stored class, such as "zans" or
        // "collects"; whereSql starts with " where".
        if (loader instanceof ZanDataLoader) {
            return ((ZanDataLoader<T>) loader).exists(table, whereSql, args);
        }
        return false;
    }
}
