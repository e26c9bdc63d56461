/*
 * Static helpers with no shared state except the locate_data folder under the app's private files
 * directory. There, saveDataToLocate and loadDataFromLocate write and read one Java-serialized
 * object per key, in a file named by MD5.md5 of the key. Reading and writing must use the same key
 * string. Read marking copies the ids returned by ReadedItemUtils onto news items.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.NewItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * App-wide helpers: network state, the version name, assets, read marks on news lists, and
 * objects kept between runs in the app's private files.
 */
public class AppUtil {
    private static final String CACHE_DIR = "locate_data";

    public static void SendMessage(Handler handler, int what) {
        if (handler != null) {
            // A null handler is ignored. Message.obtain targets the message at that handler, so it
            // is delivered on the handler's thread.
            handler.sendMessage(Message.obtain(handler, what));
        }
    }

    /** The version name of the installed app, "" if the package manager does not know it. */
    public static String getAppCodeName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The text of an asset file, "" when it cannot be read. */
    public static String getFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until end of stream, then decodes the whole file as UTF-8.
            // try-with-resources closes the asset on success and on failure.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connected mobile data or any other non-Wi-Fi type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static File locateFile(Context context, String key) {
        // The folder is created on first use. The result of mkdirs is not checked, so a failure
        // surfaces later as an IOException on write.
        File dir = new File(context.getFilesDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, MD5.md5(key));
    }

    /**
     * Keeps a serializable object under key; null removes what was kept. Returns whether it was
     * written.
     */
    public static boolean saveDataToLocate(Context context, String key, Object data) {
        if (context == null || key == null) {
            return false;
        }
        File file = locateFile(context, key);
        if (data == null) {
            // Removing a key that was never saved still counts as success.
            return !file.exists() || file.delete();
        }
        if (!(data instanceof Serializable)) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(data);
            return true;
        } catch (IOException e) {
            // The partly written file is removed, so a later load finds nothing instead of a
            // broken stream.
            file.delete();
            return false;
        }
    }

    /** The object kept under key, or null when none is kept or it cannot be read back. */
    public static Object loadDataFromLocate(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        File file = locateFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | RuntimeException e) {
            return null;
        }
    }

    /** Marks each item whose content id was read before; returns the same list. */
    public static <T extends NewItem> List<T> setReadedProperty(Context context, List<T> items) {
        if (context == null || items == null) {
            return items;
        }
        // Fetched once per call and checked with contains for every item.
        List<String> readIds = ReadedItemUtils.getInstance().getAllReadStrings(context);
        for (T item : items) {
            if (item != null && item.getContentid() != null && readIds != null
                    && readIds.contains(item.getContentid())) {
                // Only ever sets the flag; items not in the read list keep whatever flag they had,
                // and the list is changed in place.
                item.setIsReaded(1);
            }
        }
        return items;
    }

    public static <T extends NewItem> List<T> setPlatformReadedProperty(Context context, List<T> items) {
        // Same behaviour as setReadedProperty; the platform name adds no separate rule.
        return setReadedProperty(context, items);
    }
}
