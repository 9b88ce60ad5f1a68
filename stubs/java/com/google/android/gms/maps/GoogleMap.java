/*
 * Stand-in for Google Maps for Android (play-services-maps), which draws nothing without the Google
 * Play services app. Only the members this app calls.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the camera (target and zoom, within the zoom preferences) and the markers. A tap on the
 * map view at (x, y) pixels is turned into the LatLng at that point with the Web Mercator
 * projection: 256 pixels per world width at zoom 0, the camera target at the view's centre.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2, minZoom = 2, maxZoom = 21;
    private OnMapClickListener onMapClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
        zoom = Math.max(zoom, minZoom);
    }

    public void setMaxZoomPreference(float maxZoom) {
        this.maxZoom = maxZoom;
        zoom = Math.min(zoom, maxZoom);
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom != null)
            zoom = Math.max(minZoom, Math.min(maxZoom, update.zoom));
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public void clear() {
        markers.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    /** Called by the map view when it is tapped at (x, y), in pixels of a view of that size. */
    void onTap(float x, float y, int width, int height, float density) {
        if (onMapClickListener == null)
            return;
        double size = 256 * Math.pow(2, zoom) * density;
        double worldX = (target.longitude + 180) / 360 * size + (x - width / 2f);
        double sinLat = Math.sin(Math.toRadians(target.latitude));
        double worldY = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * size + (y - height / 2f);
        double longitude = worldX / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / size))));
        onMapClickListener.onMapClick(new LatLng(latitude, longitude));
    }
}
