/*
 * Static helpers over the ConnectivityManager's active network: one reports whether a connection
 * is up, one whether it is mobile data, and a third walks the device's network interfaces for an
 * IPv4 address. The first two read the active network afresh on each call and answer false when
 * there is none.
 */
package com.zenlelix.suedtirolFM.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Network checks on the active network, and this device's address.
 */
public class NetworkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isNetworkTypeMobile(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Only the type is compared, not isConnected, so a mobile network that is still connecting
        // counts as mobile here.
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * This device's first non-loopback IPv4 address as text, or an empty string when it has none.
     */
    public static String getDeviceIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached both when no interface has a qualifying address and when listing the interfaces
        // threw SocketException.
        return "";
    }
}
