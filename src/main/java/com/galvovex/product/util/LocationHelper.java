/*
 * Runs one location lookup in the constructor and keeps the result. It takes the newest last-known
 * fix from the enabled providers and reverse-geocodes it into an address line. When the address
 * has a locality, that locality goes to ReaderApplication.savedCity and to the preferences.
 * Nothing is looked up again after construction, so the getters always return the values of that
 * single lookup.
 */
package com.galvovex.product.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.galvovex.product.ReaderApplication;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Looks up the device's last known location once, keeps it, and saves its city as the user's
 * region ("savedCity" in the "readerMsg" preferences, which ReaderApplication reads at start).
 */
public class LocationHelper {

    private double longitude;
    private double latitude;
    private String locationName = "";

    public LocationHelper(ReaderApplication app) {
        Location location = findLocation(app);
        // With no fix, both coordinates keep their default of 0.0 and locationName stays empty.
        if (location == null) {
            return;
        }
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        Address address = findAddress(app, location);
        if (address != null) {
            // An address without a locality sets only the name and leaves the saved city as it
            // was.
            locationName = address.getAddressLine(0) != null ? address.getAddressLine(0) : "";
            if (address.getLocality() != null) {
                ReaderApplication.savedCity = address.getLocality();
                // The static field is set first, so the running app sees the city at once. apply()
                // writes the preference in the background.
                app.getSharedPreferences("readerMsg", 0).edit()
                        .putString("savedCity", address.getLocality()).apply();
            }
        }
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocationName() {
        return locationName;
    }

    private static Location findLocation(Context context) {
        // getLastKnownLocation throws SecurityException without location permission; the catch
        // turns that into null, the same as having no fix.
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the fix with the largest time wins. For
            // example, a fix with time 2000 replaces one with time 1500.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        } catch (SecurityException e) {
            // no location permission: nothing is known
            return null;
        }
    }

    private static Address findAddress(Context context, Location location) {
        // Without a geocoder backend only the coordinates are kept.
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            // At most one result is asked for, in the Chinese locale. An IOException and an empty
            // list both give null.
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
