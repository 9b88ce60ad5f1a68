/*
 * Checks the app's rules against the static state that newProcess resets: service filters,
 * proximity order, a centre's decoding and per-language fields, Parser on banners, update info and
 * centres including broken bodies, when an update is due, which island's doctor phone applies and
 * how distances are shown. The helpers build a centre with chosen service ids and photo lists, and
 * place the user by writing AppContext's stored location.
 */
package com.elvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Environment;

import com.elvotia.core.AppContext;
import com.elvotia.drawer.ItemDrawerCreator;
import com.elvotia.maps.GPSTracker;
import com.elvotia.preload.App;
import com.elvotia.preload.Banner;
import com.elvotia.preload.Establishment;
import com.elvotia.preload.FilterManager;
import com.elvotia.webservices.Lang;
import com.elvotia.webservices.Parser;
import com.elvotia.webservices.URLs;

import java.io.File;
import java.io.StringReader;
import java.util.Arrays;

import org.junit.Test;

import database.DBManager;

/** The rules that the jobs rest on. */
public class RulesTest extends AppCase {

    /**
     * Only the service ids and the two photo lists vary; the texts differ per language, so
     * getDescription and getType show which language is picked.
     */
    private static Establishment centre(String ids, String aux, String files) {
        return new Establishment(9, "Test", "es", "en", "de", "ru", "", "1", "", 7000, "", "tipo", "type", "Typ", "тип",
                ids, 39.6, 2.7, "", "", aux, files, "", "");
    }

    private static void locate(double latitude, double longitude) throws Exception {
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The location is written straight into AppContext's private static field, with no
        // location provider involved.
        setStatic(AppContext.class, "lastKnownLocation", location);
    }

    @Test
    public void filtersMatchCentresOfferingEveryActiveServiceAndNeverOnesWithout() throws Exception {
        saveCentres();
        Establishment._establishments.add(centre("", "", ""));
        ItemDrawerCreator.loadItems();

        FilterManager.updateEstablishmentsFiltered();
        // With no filter active, four of the five centres pass: the added one without services is
        // left out as well.
        assertEquals(4, Establishment._establishmentsFiltered.size());

        // Services are chosen by their position in FilterManager's list, which differs from their
        // ids.
        FilterManager._services.get(1)._isActive = true; // emergency, 2
        FilterManager._services.get(6)._isActive = true; // radiology, 10
        FilterManager.updateEstablishmentsFiltered();
        FilterManager.sortEstablishmentsByAZ();
        assertEquals("Clinica Mao Port", Establishment._establishmentsFiltered.get(0)._name);
        assertEquals("Clinica Palma Centro", Establishment._establishmentsFiltered.get(1)._name);
        assertEquals(2, Establishment._establishmentsFiltered.size());
    }

    @Test
    public void proximityOrderFollowsTheUsersPosition() throws Exception {
        saveCentres();
        // This fills the filtered list, which the proximity sort then reorders.
        FilterManager.updateEstablishmentsFiltered();
        locate(39.95, 4.1); // Menorca
        FilterManager.sortEstablishmentsByProximity();
        assertEquals("Clinica Mao Port", Establishment._establishmentsFiltered.get(0)._name);
        assertEquals("Centro Medico Alcudia", Establishment._establishmentsFiltered.get(1)._name);
    }

    @Test
    public void centresDecodeTheirListsAndSpeakTheAppsLanguage() {
        // Service ids are split on "-", auxiliary photos on "##" and service photos on "--"; empty
        // strings give null rather than empty lists.
        Establishment centre = centre("3-7-12", "a.png##b.png", "x.png--y.png");
        assertEquals(Arrays.asList(3, 7, 12), centre.getIdsServices());
        assertEquals(Arrays.asList("a.png", "b.png"), centre.getAuxFilePhotos());
        assertEquals(Arrays.asList("x.png", "y.png"), centre.getFilesPhotoServices());
        assertNull(centre("", "", "").getIdsServices());
        assertNull(centre("", "", "").getAuxFilePhotos());

        // Lang.currentLang is static and newProcess leaves it alone, so English is set back at the
        // end.
        Lang.currentLang = Lang.ES;
        assertEquals("es", centre.getDescription());
        assertEquals("tipo", centre.getType());
        Lang.currentLang = Lang.DE;
        assertEquals("Typ", centre.getType());
        Lang.currentLang = Lang.RU;
        assertEquals("ru", centre.getDescription());
        Lang.currentLang = Lang.EN;
    }

    @Test
    public void parserReadsBannersUpdateAndCentresAndReportsBrokenBodies() throws Exception {
        // setBanners returns true when the body cannot be parsed, as the empty body shows, and the
        // banner list is then left empty.
        assertFalse(Parser.setBanners(new StringReader("{\"banners\":[{\"file\":\"http://h/b.png\",\"link\":\"http://h\"}]}")));
        assertEquals("http://h/b.png", Banner._banners.get(0)._filePhotoImage);
        assertTrue(Parser.setBanners(new StringReader("")));
        assertTrue(Banner._banners.isEmpty());

        assertEquals(12, Parser.getDaysSinceLastUpdate(new StringReader(
                "{\"mallorca_phone\":\"1\",\"menorca_phone\":\"2\",\"days_since_last_update\":12}")));
        assertEquals(0, Parser.getDaysSinceLastUpdate(new StringReader("{broken")));

        saveCentres();
        Establishment palma = DBManager.getInstance().getEstablishments().get(0);
        // The encoded service ids are private, so they are read by reflection.
        assertEquals("1-2-3-10-9", get(Establishment.class, palma, "_idsServicesEncode"));
        assertEquals("palma_main.png", palma._mainFilePhoto);
        assertEquals(Arrays.asList("palma_room.png"), palma.getAuxFilePhotos());
        assertEquals("971 100 200", DBManager.getInstance().getEstablishments().get(1)._phone);

        int days = App.getDaysSinceLastUpdate();
        // Centres missing their fields make setCentersAndServices report failure, and neither the
        // stored day count nor the saved centres change.
        assertTrue(Parser.setCentersAndServices(new StringReader("{\"files_photos_services\":[],\"centers\":[{\"id\":5}]}"), days + 1));
        assertEquals(days, App.getDaysSinceLastUpdate());
        assertEquals("palma_main.png", DBManager.getInstance().getEstablishments().get(0)._mainFilePhoto);
    }

    @Test
    public void updateIsNeededForNewerDataOrMissingImages() {
        App.setDaysSinceLastUpdate(100);
        File images = new File(Environment.getExternalStorageDirectory() + URLs.IMAGES_FOLDER);
        // An update is due when the images folder is missing or the offered days exceed the stored
        // ones: 100 against 100 with the folder present is not due, and 101 is.
        images.delete();
        assertTrue(App.isNeedUpdate(100));
        images.mkdir();
        assertFalse(App.isNeedUpdate(100));
        assertTrue(App.isNeedUpdate(101));
    }

    @Test
    public void doctorPhoneIsTheNearestIslands() throws Exception {
        App.setPhones("111", "222");
        locate(39.95, 4.1);
        assertEquals("222", App.getPhone());
        // The phone is cached in currentPhone, so it is cleared before moving the user.
        App.currentPhone = null;
        locate(39.6, 2.7);
        assertEquals("111", App.getPhone());
    }

    @Test
    public void distanceMessageTruncatesToWholeKilometres() throws Exception {
        locate(39.0, 2.0);
        Location there = new Location("");
        there.setLatitude(39.0);
        there.setLongitude(2.0);
        assertEquals("0 km", GPSTracker.getDistanceIntInKmMessage("- km", there));
        there.setLatitude(39.018);  // about 1999 m north
        // About 1999 m shows as 1 km, not 2: the fraction is dropped.
        assertEquals("1 km", GPSTracker.getDistanceIntInKmMessage("- km", there));
    }
}
