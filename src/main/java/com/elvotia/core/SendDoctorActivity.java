/*
 * Collects a name, phone number and description, plus a position picked on a map, and posts them
 * as a doctor request through Retrofit. PlaceMapFragment reports each position change; the
 * activity stores it in latLng and reverse-geocodes it into tv_address, whose text sendMyLocation
 * sends as the address. Sending validates the fields, disables the button while the request runs,
 * and then either finishes with the server's message or re-enables the button and shows an error.
 * Geocoding and send subscriptions go into one CompositeSubscription that onDestroy clears, so
 * their callbacks do not reach the views of a finished screen.
 */
package com.elvotia.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.elvotia.juaneda.R;
import com.elvotia.maps.PlaceMapFragment;
import com.elvotia.webservices.ResponseString;
import com.elvotia.webservices.RestApi;
import com.elvotia.webservices.URLs;
import com.ts.ui.properties.Listener;
import com.ts.ui.properties.UIProperties;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SendDoctorActivity extends FragmentActivity {

    private TextView tv_address;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_what_happend;
    private Button bt_send;
    private GoogleMap googleMap;
    /**
     * User location: latLng stays null until the map reports a position for the first time.
     */
    private LatLng latLng;
    /**
     * Request code sent with the location permission request.
     */
    int PERMISSION_ID = 44;
    // Geocoding and send requests still pending, released when the screen is destroyed
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    // ---------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout
        setContentView(R.layout.activity_send_doctor);

        // Views are bound before listeners, which ties bt_send to sendMyLocation.
        new UIProperties(this).initViews().addListenerViews();

        // Toolbar
        ((ImageView)this.findViewById(R.id.iv_icon_left)).setImageResource(R.drawable.header_back);
        this.findViewById(R.id.iv_icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left toolbar icon becomes a back arrow that closes this screen.
                finish();
            }
        });
        // INVISIBLE, not GONE, so the hidden icon still takes up its space in the toolbar.
        this.findViewById(R.id.iv_icon_right).setVisibility(View.INVISIBLE);

        // Setup
        setUpContent();

        // Lock drawer
        MainActivity.lockDrawerLayout();
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes every pending geocode and send call before the activity is torn down.
        subscriptions.clear();
        super.onDestroy();
    }

    // ---------------------------------------------
    // UI
    // ---------------------------------------------

    /**
     * Setup UI
     */
    private void setUpContent() {
        // Map
        replaceFragment(R.id.map_fragment, PlaceMapFragment.getInstance(new PlaceMapFragment.Listener() {
            // Called for each position the map reports. Each call saves the point and starts a new
            // reverse-geocode.
            @Override
            public void onPositionUpdated(final LatLng position) {

                // Save
                latLng = position;

                // GET LOCATION -------

                // 1. Get address by coordinates
                ReactiveLocationProvider reactiveLocationProvider = new ReactiveLocationProvider(SendDoctorActivity.this);

                // Asks for at most one address; the lookup runs on an io thread and the result
                // comes back on the main thread so tv_address can be set.
                subscriptions.add(reactiveLocationProvider
                        .getReverseGeocodeObservable(position.latitude, position.longitude, 1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<Address>>() {
                            @Override
                            public void call(List<Address> addresses) {
                                // An empty result puts the not-found text in tv_address, which
                                // sendMyLocation then rejects, and offers the location settings.
                                if (addresses.size() > 0) {
                                    // No error, populate address
                                    tv_address.setText(getAddressTxt(addresses.get(0), false));
                                } else {
                                    // Address not found
                                    tv_address.setText(R.string.error_no_location_found);
                                    // Show alert
                                    showLocationSettings();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The previous address no longer matches the position
                                throwable.printStackTrace();
                                // On failure the address shows the not-found text, so sending
                                // stays blocked until a later position geocodes.
                                tv_address.setText(R.string.error_no_location_found);
                            }
                        }));
            }

            @Override
            public void showLocationSettings() {
                // The map fragment asks for the settings prompt through this callback.
                showAlertLocationSettings();
            }
        }, true));

        // -------------

        // User location
        setupUserLocation();
    }

    /**
     * Asks for the location permission that the map and the location stream need, when it is not
     * granted yet.
     */
    private void setupUserLocation() {
        // Only requests the permission when it is missing. No result handler appears here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_ID);
        }
    }

    @Listener("bt_send")
    private void sendMyLocation() {
        // GET DATA --

        String _address = tv_address.getText().toString();
        String _name = et_name.getEditableText().toString();
        String _phone = et_phone.getEditableText().toString();
        // The checks below refuse to send if any field is empty or if the address still shows the
        // not-found text (compared ignoring case).
        String _what_happened = et_what_happend.getEditableText().toString();

        // VALIDATIONS --

        if(TextUtils.isEmpty(_address) || _address.equalsIgnoreCase(getString(R.string.error_no_location_found))
                || TextUtils.isEmpty(_name) || TextUtils.isEmpty(_phone) || TextUtils.isEmpty(_what_happened)) {
            // Alert empty fields
            showAlertEmptyFields();
            // Nothing is sent, and the button stays enabled.
            return;
        }

        // SEND -------------

        // Okhttp client
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        // Retrofit
        Retrofit retrofit =  new Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .baseUrl(URLs.BASE)
                .build();

        // Rest API
        RestApi restApi = retrofit.create(RestApi.class);

        // Observable
        Observable<Response<ResponseString>> responseObservable = restApi.sendMeDoctor(
                _name,
                _phone,
                _what_happened,
                _address,
                latLng.latitude, latLng.longitude);
        // One request at a time
        bt_send.setEnabled(false);
        // Subscription
        subscriptions.add(responseObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<ResponseString>>() {
                    // A new OkHttp client (20 s connect, 40 s read timeout) and Retrofit instance
                    // are built on each send. The call runs on an io thread and its result arrives
                    // here on the main thread.
                    @Override
                    public void call(Response<ResponseString> response) {

                        // isSuccessful is true only for 2xx codes. Then the server's message is
                        // shown and the screen closes.
                        if(response.isSuccessful()) {
                            // Toast
                            Toast.makeText(SendDoctorActivity.this, response.body().getMessage(), Toast.LENGTH_LONG).show();
                            // Exit
                            finish();
                        } else {
                            // Non-2xx codes re-enable the button so the user can retry.
                            bt_send.setEnabled(true);
                            showAlertConnectionError();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Network failure
                        bt_send.setEnabled(true);
                        // Network failures and timeouts also re-enable the button and show the
                        // connection alert.
                        showAlertConnectionError();
                    }
                }));
    }

    /******************************
     * Utils
     ******************************/

    /**
     * Replace fragment
     * @param resViewGroup container view id
     * @param fragment fragment to show
     */
    private void replaceFragment(final int resViewGroup, final Fragment fragment) {
        // Every back stack entry is popped before the map fragment replaces the container; the
        // class simple name is its tag.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(resViewGroup, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Replace fragment
     * @param resViewGroup container view id
     * @param fragment map fragment to show
     */
    private void replaceFragment(final int resViewGroup, final PlaceMapFragment fragment) {
        // Same steps as the general overload, for a PlaceMapFragment.
        final FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(resViewGroup, fragment, fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * Show missing fields alert
     */
    private void showAlertEmptyFields() {
        // The OK listener is empty; clicking the button still dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle(com.ts.utilities.R.string.app_name)
                .setMessage(R.string.missing_fields)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    private void showAlertConnectionError() {
        new AlertDialog.Builder(this)
                .setTitle(com.ts.utilities.R.string.app_name)
                .setMessage(R.string.msg_error_wifi)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Show alert offering the location settings
     */
    private void showAlertLocationSettings() {
        // The not-found text and the settings question are joined by a blank line.
        String _msg = getString(R.string.error_no_location_found) + "\n\n" + getString(R.string.go_settings);

        new AlertDialog.Builder(this)
                .setTitle(com.ts.utilities.R.string.app_name)
                .setMessage(_msg)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    // Opens the system location settings; nothing is read back when the user
                    // returns.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Show Location Settings
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }})
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Do nothing
                    }}).show();
    }

    /**
     * Each present part is prefixed with ", " and the leading separator is cut off at the end.
     * shortText true drops street, number, admin area and postal code. The sub-admin area is
     * skipped when it equals the locality, ignoring case.
     */
    private String getAddressTxt(Address address, boolean shortText) {
        StringBuilder _sb = new StringBuilder("");

        // Address
        String _subThoroughfare = address.getSubThoroughfare(); // Street number
        String _thoroughfare = address.getThoroughfare();
        String _subAdmin = address.getSubAdminArea();
        String _admin = address.getAdminArea();
        String _locality = address.getLocality(); // Town
        String _sublocality = address.getSubLocality();
        String _postalCode = address.getPostalCode();
        String _country = address.getCountryName();

        // Build
        if(_thoroughfare != null && !shortText) _sb.append(", ").append(_thoroughfare);
        // The street name comes before the number. Example: street Main St, number 12, locality
        // Townville, sub-admin Townville, admin Region, postal 07001, country Spain gives "Main
        // St, 12, Townville, Region, 07001, Spain".
        if(_subThoroughfare != null && !shortText) _sb.append(", ").append(_subThoroughfare);
        if(_locality != null) _sb.append(", ").append(_locality);
        if(_subAdmin != null && !_subAdmin.equalsIgnoreCase(_locality)) _sb.append(", ").append(_subAdmin);
        if(_admin != null && !shortText) _sb.append(", ").append(_admin);
        if(_postalCode != null && !shortText) _sb.append(", ").append(_postalCode);
        if(_country != null) _sb.append(", ").append(_country);

        // The regex removes only a leading ", ". When every part is null, the result is an empty
        // string.
        return _sb.toString().replaceFirst("^, ", "");
    }

}
