/*
 * Stand-in for the mapsforge 0.3 overlay classes (not served). Only the members this app calls; the
 * map renderer that would draw the items and call onTap is not part of this app.
 */
package org.mapsforge.core;

public class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
