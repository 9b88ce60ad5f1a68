/*
 * Holds process-wide state for the app. On start it keeps the application context, sets the
 * language, opens the database, saves a map to storage and starts location updates. Two location
 * subscriptions, one for the last known fix and one for ongoing updates, both overwrite the single
 * shared lastKnownLocation field. getLastKnownLocation restarts updates whenever
 * unsubscribeLocation has cleared the ongoing subscription, and returns a fixed coordinate until a
 * fix arrives.
 */
package com.elvotia.core;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.elvotia.juaneda.R;
import com.elvotia.maps.GPSTracker;
import com.elvotia.maps.UtilitiesMaps;
import com.elvotia.webservices.Lang;
import com.ts.ui.properties.RClass;

import database.DBManager;

import rx.Subscription;
import rx.functions.Action1;

public class AppContext extends Application {

    private static Context context;
    private static Location lastKnownLocation;
    private static Subscription subscriptionLocation;

    static {
        // Registers this project's R class with the UI properties library
        RClass.setFromSpecificProject(R.class);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because the database and map steps below receive it through getContext().
        AppContext.context = getApplicationContext();

        //Inicialize Language to use
        Lang.setAppLanguageDependsOnUserLanguage();

        // Initialize DB
        DBManager.init(getContext());

        // Save Map
        try {
            // A failure here is only logged, so location setup below still runs.
            UtilitiesMaps.saveMapToSD(getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize Location services
        initLocation();
    }

    /**
     * Only the second subscription is kept, so unsubscribeLocation can cancel only the ongoing
     * updates and not the last-known lookup.
     */
    private static void initLocation() {
        // Reaches for the last known GPS location
        GPSTracker.getLastKnownLocation(context).subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                AppContext.lastKnownLocation = location;
            }
        });
        AppContext.subscriptionLocation = GPSTracker.getLocation(context).subscribe(new Action1<Location>() {
            @Override
            public void call(Location location) {
                AppContext.lastKnownLocation = location;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Used only while no fix has been received; the provider name is left empty.
     */
    private static Location getDefaultLocation() {
        Location location = new Location("");
        location.setLatitude(39.56939); //Defaults to a fixed location
        location.setLongitude(2.65024);
        return location;
    }

    public static Context getContext() { return AppContext.context; }

    public static Location getLastKnownLocation() {
        // Tries to resolve current location from any source
        if (AppContext.subscriptionLocation == null) {
            // If null it starts looking for user location
            initLocation();
        }
        // Before any callback has fired, callers get the fixed coordinate. After the first fix
        // arrives, they get that fix, and each later update replaces it.
        Location location = AppContext.lastKnownLocation == null ? getDefaultLocation() : AppContext.lastKnownLocation;
        return location;
    }

    /**
     * Resetting the field to null lets the next getLastKnownLocation call start updates again.
     */
    public static void unsubscribeLocation() {
        if (AppContext.subscriptionLocation != null) {
            AppContext.subscriptionLocation.unsubscribe();
            AppContext.subscriptionLocation = null;
        }
    }
}
