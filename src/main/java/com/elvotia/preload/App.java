/*
 * Keeps one persisted settings row holding the data-update counter and two phone numbers, read and
 * written through DBManager on each static call. isConfigured and isNeedUpdate compare the stored
 * counter with zero and with a newly received value. getPhone picks the number of whichever island
 * reference point is nearer to the device and caches that choice.
 */
package com.elvotia.preload;

import android.location.Location;
import android.os.Environment;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvotia.maps.GPSTracker;
import com.elvotia.webservices.URLs;

import database.DBManager;

import java.io.File;

@SuppressWarnings("CanBeFinal")
@DatabaseTable(tableName="app")
public class App {

    /**
     * Result cached by getPhone; once set, later calls return it without measuring distances
     * again.
     */
    public static String currentPhone;

    @DatabaseField
    private int _daysSinceLastUpdate;
    @DatabaseField
    private String _phoneMallorca;
    @DatabaseField
    private String _phoneMenorca;

    /**
     * Fixed key of 1, so every App object here shares the same row id.
     */
    @DatabaseField(id = true)
    private int _id = 1;

    private static final double latMallorca = 39.624730, lngMallorca = 3.010254, latMenorca = 39.970806, lngMenorca = 4.086914;

    public static boolean isConfigured(){
        // A stored counter of 0 counts as not configured.
        return DBManager.getInstance().getApp()._daysSinceLastUpdate != 0;
    }

    public static boolean isNeedUpdate(int newDayslastUpdate){
        boolean previousAppUpdate = DBManager.getInstance().getApp()._daysSinceLastUpdate < newDayslastUpdate;
        // An update is needed when the received counter is larger than the stored one, e.g. stored
        // 5 and received 6; otherwise it is still needed if the images folder under external
        // storage is missing.
        return previousAppUpdate ? previousAppUpdate : !(new File(Environment.getExternalStorageDirectory()+ URLs.IMAGES_FOLDER)).exists();
    }

    public static void setPhones(String phoneMallorca, String phoneMenorca){
        App app = DBManager.getInstance().getApp();
        app._phoneMallorca = phoneMallorca;
        app._phoneMenorca = phoneMenorca;
        DBManager.getInstance().saveApp(app);
    }

    public static void setDaysSinceLastUpdate(int daysSinceLastUpdate){
        App app = DBManager.getInstance().getApp();
        app._daysSinceLastUpdate = daysSinceLastUpdate;
        DBManager.getInstance().saveApp(app);
    }

    public static int getDaysSinceLastUpdate(){
        return DBManager.getInstance().getApp()._daysSinceLastUpdate;
    }

    public static String getPhone(){
        if(currentPhone != null)
            return String.valueOf(currentPhone);

        int distanceToMallorca = getDistance(latMallorca, lngMallorca);
        int distanceToMenorca = getDistance(latMenorca, lngMenorca);
        App app = DBManager.getInstance().getApp();

        // Ties go to Menorca, since only a strictly smaller Mallorca distance selects Mallorca.
        if(distanceToMallorca < distanceToMenorca)
            currentPhone = app._phoneMallorca;
        else
            currentPhone = app._phoneMenorca;

        return String.valueOf(currentPhone);
    }

    private static int getDistance(double lat, double lng){
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return GPSTracker.getDistanceInMeters(location);
    }
}
