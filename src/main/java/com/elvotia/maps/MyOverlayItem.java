/*
 * Adapts an Establishment to a mapsforge OverlayItem, taking title, snippet and point from its
 * name, description and coordinates, and keeps the establishment for tap handling.
 */
package com.elvotia.maps;

import com.elvotia.preload.Establishment;

import org.mapsforge.android.maps.overlay.OverlayItem;
import org.mapsforge.core.GeoPoint;

public class MyOverlayItem extends OverlayItem {

    /**
     * Package-private so that LayerOverlayItems.onTap can read it after its cast.
     */
    Establishment _establishment;

    public MyOverlayItem(Establishment establishment) {

        this._establishment = establishment;

        super.setTitle(establishment._name);
        super.setSnippet(_establishment.getDescription());
        super.setPoint(new GeoPoint(establishment._lat, establishment._lng));
    }
}
