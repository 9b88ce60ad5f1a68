/*
 * Checks what the app's start leaves behind and how it picks a language. The first test expects
 * state already present once the app is up: English as the language, the bundled map asset copied
 * to external storage byte for byte, and a starting location. It then feeds a GPS fix through
 * Robolectric's LocationManager shadow and expects the last known location to follow it. The
 * second switches the device locale and expects a supported language to be kept and any other to
 * fall back to English.
 */
package com.elvotia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;

import com.elvotia.core.AppContext;
import com.elvotia.preload.App;
import com.elvotia.webservices.Lang;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppCase {

    @Test
    public void startSetsLanguageDatabaseMapAndLocation() throws Exception {
        assertEquals("en", Lang.currentLang);
        App.setDaysSinceLastUpdate(7);
        assertEquals(7, App.getDaysSinceLastUpdate());
        File map = new File(Environment.getExternalStorageDirectory(), ".juaneda_map/mallorca_menorca.map");
        assertArrayEquals(IOUtils.toByteArray(context().getAssets().open("map/mallorca_menorca.map")), Files.readAllBytes(map.toPath()));

        assertEquals(39.56939, AppContext.getLastKnownLocation().getLatitude(), 1e-9);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(4.1);
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper runs any location callback posted there before the stored
        // location is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(39.9, AppContext.getLastKnownLocation().getLatitude(), 1e-9);
    }

    @Test
    public void languageIsTheUsersWhenSupportedElseEnglish() {
        RuntimeEnvironment.setQualifiers("de");
        Lang.setAppLanguageDependsOnUserLanguage();
        assertEquals("de", Lang.currentLang);
        RuntimeEnvironment.setQualifiers("fr");
        Lang.setAppLanguageDependsOnUserLanguage();
        assertEquals("en", Lang.currentLang);
    }
}
