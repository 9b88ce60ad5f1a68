/*
 * Drives the doctor-request form end to end under Robolectric. StreetGeocoder answers every
 * Geocoder lookup, and openForm reaches the form from the main screen and waits until its address
 * field has text. Each test then fills the fields, taps send, and checks the toast, the alert or
 * the request the clinic service received. The geocoder state sits in static fields shared by all
 * tests, so openForm resets found on each call, while asked keeps the last point until a test
 * clears it.
 */
package com.elvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvotia.core.SendDoctorActivity;
import com.elvotia.juaneda.R;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ClinicService;

/**
 * Registers the shadow for every test in the class, so each Geocoder lookup the form makes lands
 * in StreetGeocoder.
 */
@Config(shadows = SendDoctorActivityTest.StreetGeocoder.class)
public class SendDoctorActivityTest extends AppCase {

    /** Geocoder giving one street address in Palma for any point, or none when told. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        /**
         * Read on each lookup, and set by openForm before the form starts, so it holds for the
         * first lookup and for later taps alike.
         */
        static boolean found = true;
        /**
         * Holds the last point looked up; a test nulls it before a tap and polls until it is set
         * again, which shows the tap reached the geocoder.
         */
        static LatLng asked;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            asked = new LatLng(latitude, longitude);
            List<Address> addresses = new ArrayList<>();
            if (found) {
                Address address = new Address(Locale.ENGLISH);
                address.setThoroughfare("Carrer de Sant Miquel");
                address.setSubThoroughfare("10");
                address.setLocality("Palma");
                // The sub-admin area is set, but the address text the form shows leaves it out, as
                // the expected strings below show.
                address.setSubAdminArea("PALMA");
                address.setAdminArea("Illes Balears");
                address.setPostalCode("07002");
                address.setCountryName("Spain");
                addresses.add(address);
            }
            return addresses;
        }
    }

    /**
     * Kept so a test can drive the form's lifecycle itself; answerAfterLeavingTheFormIsDropped
     * destroys the form mid-request.
     */
    private static ActivityController<SendDoctorActivity> form;

    private static SendDoctorActivity openForm(boolean permission, boolean addressFound) throws Exception {
        StreetGeocoder.found = addressFound;
        if (permission)
            shadowOf(context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Taps through from the main screen first; the form is then built directly, not from the
        // intent that tap starts.
        view(launchMain(), "ll_send_doctor").performClick();
        form = Robolectric.buildActivity(SendDoctorActivity.class).setup();
        SendDoctorActivity activity = form.get();
        // Non-empty text ends the first lookup either way: it holds the street address or, when
        // found is false, the not-found message.
        waitFor(() -> text(activity, "tv_address").length() > 0);
        return activity;
    }

    private static String text(SendDoctorActivity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void fill(SendDoctorActivity activity, String name, String phone, String what) {
        ((EditText) view(activity, "et_name")).setText(name);
        ((EditText) view(activity, "et_phone")).setText(phone);
        ((EditText) view(activity, "et_what_happend")).setText(what);
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void tapOnTheMapFillsTheAddressAndTheFormIsSent() throws Exception {
        SendDoctorActivity activity = openForm(true, true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(39.56939, StreetGeocoder.asked.latitude, 1e-6);

        View map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map_fragment)).getView();
        StreetGeocoder.asked = null;
        // Taps 200 pixels right of the map's centre at the same height; the stub map turns this
        // into the same latitude and a longitude further east, as the next asserts check.
        map.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                map.getWidth() / 2f + 200, map.getHeight() / 2f, 0));
        waitFor(() -> StreetGeocoder.asked != null);
        assertEquals(39.56939, StreetGeocoder.asked.latitude, 1e-6);
        assertTrue(StreetGeocoder.asked.longitude > 2.65024);
        // Waiting on the exact text ensures that the tap's own lookup, not only the first one, has
        // reached the field.
        waitFor(() -> text(activity, "tv_address").equals("Carrer de Sant Miquel, 10, Palma, Illes Balears, 07002, Spain"));

        // Index that the request made by this send will take in the shared service list.
        int sent = service.doctorRequests.size();
        fill(activity, "Ana", "600111222", "Fever");
        view(activity, "bt_send").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Thank you, Ana. A doctor is on the way to Carrer de Sant Miquel, 10, Palma, Illes Balears, "
                + "07002, Spain; we will call you at 600111222.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Map<String, String> request = service.doctorRequests.get(sent);
        assertEquals("Fever", request.get("whatYouNeed"));
        // The request carries the tapped longitude, not the starting one.
        assertEquals(StreetGeocoder.asked.longitude, Double.parseDouble(request.get("lon")), 1e-9);
    }

    @Test
    public void emptyFieldsAreNotSent() throws Exception {
        SendDoctorActivity activity = openForm(true, true);
        int sent = service.doctorRequests.size();
        fill(activity, "Ana", "", "Fever");
        view(activity, "bt_send").performClick();

        // Checked right after the click with no wait, so validation and the alert both happen on
        // the click itself.
        assertEquals("Please fill in every field.", alertMessage());
        assertEquals(sent, service.doctorRequests.size());
    }

    @Test
    public void noAddressOffersTheSettingsAndIsNotSent() throws Exception {
        SendDoctorActivity activity = openForm(true, false);
        assertEquals("Your location could not be found.", text(activity, "tv_address"));
        assertEquals("Your location could not be found.\n\nOpen the location settings?", alertMessage());

        fill(activity, "Ana", "600111222", "Fever");
        view(activity, "bt_send").performClick();
        // All three fields are filled, yet the same alert appears, because the missing address
        // counts as an unfilled field.
        assertEquals("Please fill in every field.", alertMessage());
    }

    @Test
    public void answerAfterLeavingTheFormIsDropped() throws Exception {
        SendDoctorActivity activity = openForm(true, true);
        int sent = service.doctorRequests.size();
        fill(activity, "Ana", "600111222", "Fever");
        view(activity, "bt_send").performClick();
        // Destroys the form while its request is in flight; the request has already been sent, so
        // the service still records it.
        form.pause().stop().destroy();
        waitFor(() -> service.doctorRequests.size() > sent);
        // Real time lets the service's answer come back off the main thread, and looper time then
        // runs any callback it posted; neither may show a toast or an alert.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(alertMessage());
    }

    @Test
    public void failedRequestShowsTheConnectionAlert() throws Exception {
        SendDoctorActivity activity = openForm(true, true);
        fill(activity, "Ana", "600111222", "Fever");
        // Takes the digits after the last colon of the host, e.g. a host ending in :8080 gives
        // 8080.
        int port = Integer.parseInt(service.host().substring(service.host().lastIndexOf(':') + 1));
        service.stop();
        try {
            view(activity, "bt_send").performClick();
            waitFor(() -> alertMessage() != null);
            assertEquals("No connection. Check your network and try again.", alertMessage());
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts the service on the same port with its data folder, so later tests that
            // share the service field still reach it.
            service = new ClinicService(port, new File("stubs/data"));
        }
    }

    @Test
    public void locationPermissionIsAskedWhenMissing() throws Exception {
        SendDoctorActivity activity = openForm(false, true);
        // Without the permission, the form asks for fine location with request code 44, yet
        // openForm's wait still ends, so the address field gets text anyway.
        assertEquals(44, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
