/*
 * Stand-in for the mapsforge 0.3 overlay classes (not served). Only the members this app calls; the
 * map renderer that would draw the items and call onTap is not part of this app.
 */
package org.mapsforge.android.maps.overlay;

import org.mapsforge.core.GeoPoint;

public class OverlayItem {
    private String title;
    private String snippet;
    private GeoPoint point;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setPoint(GeoPoint point) {
        this.point = point;
    }
}
