/*
 * A Google map fragment that, when loadMap is true, centres on AppContext's last known location
 * and places a marker there. After that, it moves a single marker to wherever the user taps and
 * reports each position to its Listener. Callers create it through getInstance, which sets the
 * listener and the loadMap flag that onActivityCreated reads.
 */
package com.elvotia.maps;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvotia.core.AppContext;

public class PlaceMapFragment extends SupportMapFragment
{
    public interface Listener
    {
        void onPositionUpdated(LatLng position);
        void showLocationSettings();
    }

    /**
     * When false, onActivityCreated skips initViews, so this class sets up no marker, no click
     * listener and no Listener callbacks.
     */
    private boolean loadMap = true;
    private Listener listener;

    private GoogleMap googleMap;

    public static PlaceMapFragment getInstance(Listener listener, boolean loadMap)
    {
        PlaceMapFragment fragment = new PlaceMapFragment();
        fragment.listener = listener;
        fragment.loadMap = loadMap;

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        if (loadMap) initViews();
    }

    protected void initViews()
    {
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {

                googleMap = map;
                googleMap.getUiSettings().setAllGesturesEnabled(true);
                // The map is cleared before the first marker, and setMapListeners must run after
                // googleMap is assigned, since it uses it without a null check.
                googleMap.clear();

                LatLng latLng = new LatLng(AppContext.getLastKnownLocation().getLatitude(),AppContext.getLastKnownLocation().getLongitude());
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                setMapListeners();

                MarkerOptions marker = new MarkerOptions().position(latLng);
                addMarker(marker);

                listener.onPositionUpdated(latLng);
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Clearing and dropping the map here makes any later addMarker or setPosition call do
        // nothing.
        if(googleMap != null)
        {
            googleMap.clear();
            googleMap = null;
        }

        super.onDestroy();
    }

    private void addMarker(MarkerOptions marker)
    {
        if(googleMap != null)
        {
            // Clearing first keeps at most one marker on the map, so each new position replaces
            // the previous one.
            googleMap.clear();

            if(marker != null)
            {
                googleMap.addMarker(marker);
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        }
    }

    private void setMapListeners()
    {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener()
        {
            @Override public void onMapClick(LatLng latLng)
            {
                setPosition(latLng);
            }
        });
    }

    private void setPosition(LatLng latLng)
    {
        if(googleMap != null)
        {
            // A null position calls showLocationSettings instead of moving the marker; if the map
            // is not ready yet, nothing happens at all.
            if(latLng == null)
            {
                listener.showLocationSettings();
            }
            else
            {
                MarkerOptions marker = new MarkerOptions();
                marker.position(latLng);
                addMarker(marker);

                listener.onPositionUpdated(latLng);
            }
        }
    }
}
