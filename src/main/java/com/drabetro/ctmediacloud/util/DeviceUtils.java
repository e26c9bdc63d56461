/*
 * Device helpers built around a static, process-wide cache. getDeviceId resolves an ID in this
 * order: the in-memory value, then the first line of deviceId.txt under the app's external files
 * folder "drabetro", then a fresh random UUID written back to that file so it survives restarts.
 * The other methods read display metrics, the Wi-Fi interface's MAC address, and a privacy-consent
 * flag kept in the "default_sharedpreferences" store, which NetworkUtil checks before touching
 * network state.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

/**
 * <p>
 * <p/>
 * deviceid 获取类
 */
public class DeviceUtils {

    /**
     * Set only when a new UUID is generated.
     */
    private static String mDeviceId;

    private static String createDeviceId(Context context) {
        String uuid = UUID.randomUUID().toString();
        writeDeviceIdToFile(context, uuid);
        return uuid;
    }

    public static String getDeviceId(Context context) {
        if (mDeviceId != null) {
            return mDeviceId;
        }

        String fileId = getFileDeviceId(context);
        // A found file ID is returned without filling the cache, so each later call reads the file
        // again.
        if (!TextUtils.isEmpty(fileId)) {
            return fileId;
        }

        mDeviceId = createDeviceId(context);
        writeDeviceIdToFile(context, mDeviceId);
        return mDeviceId;
    }

    /**
     * Returns only the first line of the file, or null when the file is absent or reading throws;
     * errors are printed, not rethrown.
     */
    private static String getDeviceIdFromFile(File file) {

        String deviceId = null;
        if (file.isFile() && file.exists()) {
            BufferedReader reader = null;
            InputStreamReader streamReader = null;
            try {
                streamReader = new InputStreamReader(new FileInputStream(file));
                reader = new BufferedReader(streamReader);
                deviceId = reader.readLine();
                reader.close();
                streamReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                    streamReader.close();
                } catch (Exception e) {
                }
            }
        }


        return deviceId;
    }

    private static String getFileDeviceId(Context context) {
        // getExternalFilesDir creates the "drabetro" folder if needed. writeDeviceIdToFile builds
        // the same path, and the two must stay identical.
        String path = context.getExternalFilesDir("drabetro") + "/deviceId.txt";
        File file = new File(path);
        String result = null;
        if (file.exists()) {
            result = getDeviceIdFromFile(file);
        }
        return result;
    }

    /**
     * 获取图片显示大小倍数
     */
    public static int getImageShowScale(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        // Densities up to 400 dpi map to 2 and higher ones to 3; for example, 320 dpi gives 2 and
        // 480 dpi gives 3.
        if (displayMetrics.densityDpi < 401) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 获取无线接口名称
     */
    private static String getInterfaceName() {
        String interfaceName = "wlan0";
        try {
            // android.os.SystemProperties is a hidden platform class reached by reflection; any
            // failure keeps the default "wlan0".
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get", String.class, String.class);
            interfaceName = (String) getMethod.invoke(null, "wifi.interface", "wlan0");
        } catch (Exception e) {
        }
        return interfaceName;
    }

    /**
     * 获取MAC地址
     */
    private static String getMacAddr() {
        String mac = null;
        try {
            String iterfaceName;
            iterfaceName = getInterfaceName();
            ArrayList<NetworkInterface> all = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Interface names are matched case-insensitively, and only the first match is
                // examined.
                if (!nif.getName().equalsIgnoreCase(iterfaceName)) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    // A matching interface with no hardware address yields "", while no match or
                    // an exception yields null.
                    return "";
                }

                StringBuilder res1 = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte is written as two uppercase hex digits plus a colon, then the
                    // trailing colon is dropped; for example, bytes 0x0A and 0xFF give "0A:FF".
                    res1.append(String.format("%02X:", b));
                }

                if (res1.length() > 0) {
                    res1.deleteCharAt(res1.length() - 1);
                }
                mac = res1.toString();
                return mac;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 获取手机屏幕高度
     */
    public static int getScreenHeight(Context context) {
        int realHeight = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        DisplayMetrics dm = new DisplayMetrics();
        // From API 17, getRealMetrics counts system bars in the height; older versions fall back
        // to getMetrics, which leaves them out.
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealMetrics(dm);
        } else {
            display.getMetrics(dm);
        }

        realHeight = dm.heightPixels;
        return realHeight;
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Unlike getScreenHeight, the width always comes from getMetrics, so space taken by system
        // decorations may be left out.
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * 判断用户是否授权
     */
    public static boolean isDeviceAvailable(Context context) {
        // An absent key counts as not agreed, so a fresh install returns false.
        return context.getSharedPreferences("default_sharedpreferences", Context.MODE_PRIVATE).getBoolean("USER_AGREEMENT_PRIVACY", false);
    }

    /**
     * Overwrites the file with the bare ID and no newline. Write failures are ignored silently.
     */
    private static void writeDeviceIdToFile(Context context, String deviceId) {
        String path = context.getExternalFilesDir("drabetro") + "/deviceId.txt";
        FileWriter w = null;
        try {
            w = new FileWriter(path);
            w.write(deviceId);
        } catch (Exception e) {
        } finally {
            try {
                if (w != null) {
                    w.close();
                }
            } catch (Exception e) {

            }
        }
    }

}
