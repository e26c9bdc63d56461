package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 *
 * 网络检测类
 *
 */
public class NetworkUtil {

    /**
     * 获取IP地址
     */
    public static String getLocalIP(Context context) {
        if(!DeviceUtils.isDeviceAvailable(context)){
            return "100.100.100.100";
        }
        String ip = getLocalIpAddress();
        if (StringUtils.isEmpty(ip)) {
            return "100.100.100.100";
        }

        try {
            String[] ips = ip.split("\\.");
            if (isObjectDataNull(ips)) {
                return "100.100.100.100";
            }

            if (ips == null || ips.length != 4) {
                return "100.100.100.100";
            }

            if (isTwoStringEqual("0", ips[0]) && isTwoStringEqual("0", ips[1])
                    && isTwoStringEqual("0", ips[2]) && isTwoStringEqual("0", ips[3])) {
                return "100.100.100.100";
            }

            return ip;

        } catch (Exception e) {
            return "100.100.100.100";
        }
    }

    /**
     * 获取IP地址
     */
    public static String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are taken in enumeration order, so the first
            // qualifying one wins, whether it is IPv4 or IPv6.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            // A SocketException gives the fixed fallback text, while finding no qualifying address
            // gives null.
            return "100.100.100.100";
        }
        return null;
    }


    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        //用户未同意隐私权限时，不检测网络，判定为true
        if (!DeviceUtils.isDeviceAvailable(context)) return true;
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, or one reported unavailable, counts as offline.
        if (networkInfo != null && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为WIFI联网
     */
    public static boolean isWifi(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.isAvailable()) {
            // Wi-Fi is judged separately from the active network: its entry must be connected or
            // connecting, so an available mobile network with Wi-Fi still connecting returns true.
            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            boolean resutl = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
            if (!resutl) {
                return resutl;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    public static boolean isObjectDataNull(Object object) {
        // equals is checked against "", so only null or an empty String counts; an array argument
        // is true only when null.
        if ("".equals(object) || object == null) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isTwoStringEqual(String str1, String str2) {

        // str1 must not be null, because equals is called on it.
        if (str1.equals(str2)) {
            return true;
        } else {
            return false;
        }

    }


}
