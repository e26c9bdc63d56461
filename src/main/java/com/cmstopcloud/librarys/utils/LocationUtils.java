/*
 * Finds the device's position once per location() call through the platform LocationManager, turns
 * each fix into an address on one background thread with Geocoder, and then, back on the main
 * thread, stores it as an AddressLocation and passes it to the one registered listener. A single
 * call may deliver two fixes: the provider's last known one at once and a fresh one later, and
 * each takes the same lookup path. getLocation() and getAreas() read only the stored result, so
 * they give null or "" until the first lookup has finished.
 */
package com.cmstopcloud.librarys.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The phone's position, from the system location service, with its address looked up through the
 * geocoder. location() asks for one fix; the last one is kept for getLocation() and getAreas(),
 * and the listener hears of each new one.
 */
public class LocationUtils {
    /**
     * Created lazily under the class lock in getInstance(), so every caller shares one stored fix,
     * one listener and one lookup thread.
     */
    private static LocationUtils instance;
    /**
     * Written only inside the main-thread post in onLocation(); each finished lookup replaces it,
     * so it holds whichever fix finished last, not the most accurate one.
     */
    private TencentLocation location;
    /**
     * One listener at a time: setting another replaces it, and setting null stops the calls.
     */
    private LocationChangedListener listener;
    /**
     * One worker runs the lookups one after another in the order they were submitted, so their
     * results are posted to the main thread in that order and the later fix is the one kept.
     */
    private final ExecutorService lookups = Executors.newSingleThreadExecutor();

    /**
     * Called on the main thread with the new AddressLocation after each lookup, including a lookup
     * that found no address.
     */
    public interface LocationChangedListener {
        void locationChanged(TencentLocation location);
    }

    private LocationUtils() {
    }

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    public void setOnLocationChangedListener(LocationChangedListener listener) {
        this.listener = listener;
    }

    /** The last position found, or null before the first fix. */
    public TencentLocation getLocation() {
        return location;
    }

    /** "province|city|district" of the last position, "" before the first fix. */
    public String getAreas() {
        if (location == null) {
            return "";
        }
        // Example: province "P", city null and district "D" give "P||D"; both bars stay even when
        // a part is empty, so a reader can split on the bar into three fields.
        return nonNull(location.getProvince()) + "|" + nonNull(location.getCity()) + "|" + nonNull(location.getDistrict());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Asks for one position fix; does nothing without the location permission. */
    @SuppressLint("MissingPermission")
    public void location(Context context) {
        // The application context is captured by the listener and by the background lookup, so it
        // is used instead of the caller's context, which it outlives.
        final Context app = context.getApplicationContext();
        // The fix is sought when either permission is granted; only when both are refused does the
        // call end quietly, with no listener call.
        if (app.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && app.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String provider = null;
        // The network provider is tried before GPS and the first enabled one is used; if neither
        // is enabled, nothing happens.
        for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            if (manager.isProviderEnabled(name)) {
                provider = name;
                break;
            }
        }
        if (provider == null) {
            return;
        }
        // The cached fix, if any, is reported at once so a caller may hear of a position before
        // the fresh one arrives; it goes through the same lookup as the new fix.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            onLocation(app, last);
        }
        // Asks for one update only, delivered on the main looper; the three status callbacks are
        // left empty because only the position is used.
        manager.requestSingleUpdate(provider, new LocationListener() {
            @Override
            public void onLocationChanged(Location fix) {
                onLocation(app, fix);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, Looper.getMainLooper());
    }

    private void onLocation(final Context context, final Location fix) {
        // The address lookup may go over the network, so it runs off the main thread, one fix after
        // another; the position is kept and told on the main thread.
        lookups.execute(new Runnable() {
            @Override
            public void run() {
                Address address = null;
                // Without a geocoder on the device the fix is still stored, with no address, so
                // all its address parts read as "".
                if (Geocoder.isPresent()) {
                    try {
                        // Asks for at most one result, with place names in the Locale.CHINA
                        // language.
                        List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (found != null && !found.isEmpty()) {
                            address = found.get(0);
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // A failed lookup, from I/O or from coordinates out of range, leaves the
                        // address empty rather than dropping the fix.
                        address = null;
                    }
                }
                // A final copy is needed because the main-thread Runnable captures it.
                final Address found = address;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        location = new AddressLocation(fix, found);
                        if (listener != null) {
                            listener.locationChanged(location);
                        }
                    }
                });
            }
        });
    }

    /** A position with the parts of its address, as the location callers read them. */
    public static class AddressLocation implements TencentLocation {
        /**
         * The raw fix supplies the coordinates, accuracy and time.
         */
        private final Location fix;
        /**
         * May be null when no address was found; every address getter then returns "".
         */
        private final Address address;

        public AddressLocation(Location fix, Address address) {
            this.fix = fix;
            this.address = address;
        }

        public double getLatitude() {
            return fix.getLatitude();
        }

        public double getLongitude() {
            return fix.getLongitude();
        }

        public String getNation() {
            return address == null ? "" : nonNull(address.getCountryName());
        }

        public String getProvince() {
            return address == null ? "" : nonNull(address.getAdminArea());
        }

        public String getCity() {
            if (address == null) {
                return "";
            }
            // The locality is preferred; when it is null or empty the sub-admin area is used, and
            // "" when both are missing. Example: locality "" and sub-admin area "X" give "X".
            return !TextUtils.isEmpty(address.getLocality()) ? address.getLocality() : nonNull(address.getSubAdminArea());
        }

        public String getDistrict() {
            return address == null ? "" : nonNull(address.getSubLocality());
        }

        /**
         * Town and village have no source here and are always "".
         */
        public String getTown() {
            return "";
        }

        public String getVillage() {
            return "";
        }

        public String getStreet() {
            return address == null ? "" : nonNull(address.getThoroughfare());
        }

        public String getStreetNo() {
            return address == null ? "" : nonNull(address.getSubThoroughfare());
        }

        /**
         * Only the first address line is read; getAddressLine(0) gives null when the address has
         * no lines, which nonNull turns into "".
         */
        public String getAddress() {
            return address == null ? "" : nonNull(address.getAddressLine(0));
        }

        public float getAccuracy() {
            return fix.getAccuracy();
        }

        public long getTime() {
            return fix.getTime();
        }
    }
}
