/*
 * Checks the map screen reached from the main list and from a single centre. openMapFrom taps the
 * screen's right icon and builds MyMapActivity from the intent that tap starts. Each test then
 * reads the markers of the map behind it to see which centres were placed. The list map shows all
 * four centres and its overlay opens the tapped one, while a centre's map shows only that centre
 * and closes from its left icon.
 */
package com.elvotia.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elvotia.AppCase;
import com.elvotia.core.EstablishmentActivity;
import com.elvotia.core.MainActivity;
import com.elvotia.preload.Establishment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MapTest extends AppCase {

    /** The map screen opened by the map icon of that screen. */
    private static MyMapActivity openMapFrom(Activity activity) {
        // The same right icon opens the map from both the list screen and a centre screen, so one
        // helper serves both tests.
        view(activity, "iv_icon_right").performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(MyMapActivity.class, intent).setup().get();
    }

    @Test
    public void mapFromTheListHasAMarkerPerCentreAndItsOverlayOpensACentre() throws Exception {
        MainActivity main = launchMain();
        MyMapActivity map = openMapFrom(main);

        List<MarkerOptions> markers = ((GoogleMap) get(MyMapActivity.class, map, "map_view")).getMarkers();
        assertEquals(4, markers.size());
        assertEquals("Clinica Palma Centro", markers.get(0).getTitle());

        LayerOverlayItems overlay = (LayerOverlayItems) get(MyMapActivity.class, map, "_layerOverlayItems");
        // Tapping overlay item 3 makes the fourth filtered centre the current one and opens its
        // screen.
        overlay.onTap(3);
        assertSame(Establishment._establishmentsFiltered.get(3), Establishment._currentEstablishment);
        assertEquals(EstablishmentActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapFromACentreHasOneMarkerAtIt() throws Exception {
        MainActivity main = launchMain();
        ((ListView) view(main, "lv_items_establishment")).performItemClick(null, 3, 3);
        EstablishmentActivity centre = Robolectric.buildActivity(EstablishmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MyMapActivity map = openMapFrom(centre);

        List<MarkerOptions> markers = ((GoogleMap) get(MyMapActivity.class, map, "map_view")).getMarkers();
        assertEquals(1, markers.size());
        assertEquals(39.8885, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(4.2658, markers.get(0).getPosition().longitude, 1e-9);
        view(map, "iv_icon_left").performClick();
        assertEquals(true, map.isFinishing());
    }
}
