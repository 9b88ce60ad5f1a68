/*
 * Wraps the reactive location provider in static helpers that return RxJava Observables for the
 * last known location and for periodic updates. It also measures the distance from a given
 * location to AppContext's last known location.
 */
package com.elvotia.maps;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.LocationRequest;
import com.elvotia.core.AppContext;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.Observable;

public class GPSTracker {

    public static Observable<Location> getLastKnownLocation(Context context) {
        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(context);
        return locationProvider.getLastKnownLocation();
    }

    public static Observable<Location> getLocation(Context context)
    {
        // The interval 5 * 60 * 1000 is 300000 ms, so high-accuracy updates are requested every
        // five minutes.
        LocationRequest request = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(5 * 60 * 1000);

        ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(context);
        return locationProvider.getUpdatedLocation(request);
    }

    public static String getDistanceIntInKmMessage(String str, Location location){
        float distance = location.distanceTo(AppContext.getLastKnownLocation());
        // Truncates twice: 2750.6 m becomes 2750, then 2.75 km, then 2, and anything under 1000 m
        // gives 0. Every "-" in str is replaced by that number.
        int distanceInKm = (int) ((int) distance / 1000.0F);
        return str.replace("-", String.valueOf(distanceInKm));
    }

    public static int getDistanceInMeters(Location location){
        float distance = location.distanceTo(AppContext.getLastKnownLocation());
        return (int) distance;
    }

}
