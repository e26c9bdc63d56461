/*
 * Keeps the content ids of news items the user has read in one static list shared by the whole
 * process. The list is built from ViewTransitionHelper's stored read items the first time
 * getAllReadStrings runs, or it is set directly. addItemReadStrs appends only once the list
 * exists, so ids added before that are dropped.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import app.cloud.ui.util.ViewTransitionHelper;

import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.List;

public class ReadedItemUtils {
    private static List<String> allReadStrings;

    private static ReadedItemUtils instance;

    public static ReadedItemUtils getInstance() {
        if (instance == null) {
            instance = new ReadedItemUtils();
        }

        return instance;
    }

    /**
     * Stores the caller's list reference without copying it, so later additions go into that same
     * list.
     */
    public void setAllReadStrings(List<String> readStrs) {
        ReadedItemUtils.allReadStrings = readStrs;
    }

    /**
     * No duplicate check is made, so reading one item twice adds its id twice.
     */
    public void addItemReadStrs(String readStr) {
        if (allReadStrings != null) {
            allReadStrings.add(readStr);
        }
    }

    /**
     * The stored items are loaded only on the first call, and later calls ignore context. If the
     * store returns null or nothing, the result is an empty, non-null list.
     */
    public List<String> getAllReadStrings(Context context) {
        if (allReadStrings == null) {
            List<NewReadedItem> readedItems = ViewTransitionHelper.getReadedItems(context);
            allReadStrings = new ArrayList<>();
            if (readedItems != null && readedItems.size() > 0) {
                int size = readedItems.size();
                for (int i = 0; i < size; i++) {
                    allReadStrings.add(readedItems.get(i).getContentid());
                }
            }
        }
        return allReadStrings;
    }
}
