/*
 * Full-screen map screen: onCreate reads an optional centre from the Intent, sets up the header
 * and hosts a PlaceMapFragment. Once the map is ready, it places markers either at that centre
 * alone or at every stored establishment. It also builds a mapsforge overlay from the filtered
 * establishments, whose taps go through the static showEstablishment. That method needs the static
 * _context, which is set in onCreate and cleared in onDestroy. When reverse geocoding finds no
 * address, a dialog offers the location settings.
 */
package com.elvotia.maps;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.elvotia.core.AppContext;
import com.elvotia.core.EstablishmentActivity;
import com.elvotia.core.MainActivity;
import com.elvotia.juaneda.R;
import com.elvotia.preload.Establishment;
import com.ts.ui.properties.UIProperties;

import database.DBManager;

import java.util.List;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MyMapActivity extends FragmentActivity {

    private GoogleMap map_view;
    /**
     * Both stay 0 unless the Intent carries both extras, and onMapReady treats a centerLat of 0 as
     * no centre given.
     */
    private double centerLong = 0;
    private double centerLat = 0;

    private LayerOverlayItems _layerOverlayItems;
    /**
     * This is kept static so the static showEstablishment can start activities; it points at the
     * most recently created map activity, until it is destroyed.
     */
    private static Context _context;

    @Override
    protected void onDestroy() {
        // Only the activity still referenced clears it, so destroying an older map activity after
        // a newer one was created keeps the newer reference.
        if (_context == this) {
            _context = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map);

        // Both extras are required; with only one present the centre stays 0,0 and all
        // establishments are drawn instead.
        if (getIntent().hasExtra("center_lat")&&getIntent().hasExtra("center_lon")) {
            centerLat = getIntent().getDoubleExtra("center_lat",0);
            centerLong = getIntent().getDoubleExtra("center_lon",0);
        }

        new UIProperties(this).initViews().addListenerViews();

        // Set before the overlay exists, so any tap reaching showEstablishment finds a context.
        _context = this;

        findViewById(R.id.iv_icon_right).setVisibility(View.INVISIBLE);

        ((ImageView) findViewById(R.id.iv_icon_left)).setImageResource(R.drawable.header_back);
        findViewById(R.id.iv_icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyMapActivity.this.onBackPressed();
            }
        });

        setUpMap();
        setUpOverlayMap();

        MainActivity.lockDrawerLayout();
    }

    private void setUpMap(){

        // Passing false stops the fragment from running its own initViews, so it adds no click
        // listener, camera move or marker of its own; the map is configured in the getMapAsync
        // callback below instead.
        PlaceMapFragment placeMapFragment = PlaceMapFragment.getInstance(new PlaceMapFragment.Listener() {

            @Override
            public void onPositionUpdated(LatLng position) {
                ReactiveLocationProvider locationProvider = new ReactiveLocationProvider(MyMapActivity.this);

                // Asks for at most one address for the position, working on the io scheduler and
                // delivering on the main thread so that the dialog can be shown. An empty result
                // opens the location settings prompt, and errors are only printed.
                locationProvider.getReverseGeocodeObservable(position.latitude, position.longitude, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Address>>() {
                            @Override
                            public void call(List<Address> addresses) {
                                if(addresses.size() <= 0)
                                {
                                    showLocationSettings();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });
            }

            @Override
            public void showLocationSettings() {
                showAlertLocationSettings();
            }
        }, false);

        // Resolves to the PlaceMapFragment overload, which is more specific; both overloads clear
        // the whole back stack before replacing, and tag the fragment with its class's simple
        // name.
        replaceFragment(R.id.map_fragment, placeMapFragment);

        placeMapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                map_view = googleMap;

                // Zoom is bounded to 10 through 20, and the camera starts at AppContext's last
                // known location at zoom 16, whichever branch runs below.
                map_view.setMinZoomPreference(10);
                map_view.setMaxZoomPreference(20);

                map_view.getUiSettings().setAllGesturesEnabled(true);
                LatLng latLng = new LatLng(AppContext.getLastKnownLocation().getLatitude(),AppContext.getLastKnownLocation().getLongitude());
                map_view.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));

                // Only centerLat is tested, so a given centre with latitude exactly 0 is treated
                // as no centre and every stored establishment is drawn.
                if (centerLat != 0) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map);
                    LatLng ltLng = new LatLng(centerLat, centerLong );
                    map_view.addMarker(new MarkerOptions()
                    .position(ltLng)
                    .title("")
                    .icon(bitmap));
                }else {
                    // Draws every establishment from the database, not the filtered list used for
                    // the overlay, each titled with its name.
                    List<Establishment> establishments = DBManager.getInstance().getEstablishments();
                    for (Establishment _establishment : establishments) {

                        BitmapDescriptor _bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_map);

                        LatLng ltLng = new LatLng(_establishment._lat, _establishment._lng);

                        map_view.addMarker(new MarkerOptions()
                                .position(ltLng)
                                .title(_establishment._name)
                                .icon(_bitmap));
                    }
                }
            }
        });
    }
    // Build the overlay layer with the filtered establishments
    private void setUpOverlayMap() {
        //creacion del layer
        _layerOverlayItems = new LayerOverlayItems();

        //por cada establishment del filtro de establecimientos filtrados, lo convertimos en OverlayItem y lo añadimos al overlay.
        for (Establishment _establishment : Establishment._establishmentsFiltered) {
            // Each establishment becomes a MyOverlayItem, which LayerOverlayItems.onTap relies on
            // when it casts.
            _layerOverlayItems.addItem(new MyOverlayItem(_establishment));
        }


    }

    /**
     * The argument is not used and the Intent carries no extras, and _context must still be set,
     * so a map activity has to be alive when this runs. FLAG_ACTIVITY_CLEAR_TOP closes the
     * activities above an existing EstablishmentActivity in the task rather than stacking another
     * on top.
     */
    public static void showEstablishment(Establishment e) {

        Intent myIntent = new Intent(_context, EstablishmentActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        _context.startActivity(myIntent);
    }

    private void replaceFragment(int container, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry first, and the
        // replace is not added to the back stack.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void replaceFragment(int container, PlaceMapFragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate (null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    private void showAlertLocationSettings()
    {
        // The text joins the no-location error and the go-to-settings hint with a blank line
        // between them; Yes opens the system location settings, and No just closes the dialog.
        String message = getString(R.string.error_no_location_found);
        message += "\n\n" + getString(R.string.go_settings);

        new AlertDialog.Builder(this)
                .setTitle(com.ts.utilities.R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Go location settings
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                })
                .show();
    }
}
