/*
 * The first test calls the local ClinicService through ServiceHandler: a GET with a query
 * parameter, a POST of the doctor request form whose fields the service records, and a call to a
 * closed port that yields null. The second feeds text changes to EditTextAsincSearch and records
 * what runs in the background and on the UI thread. It holds the first background run open so that
 * a newer text arrives while that run is in flight.
 */
package com.elvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ts.ui.views.EditTextAsincSearch;
import com.ts.webservices.ServiceHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import stubs.ClinicService;

/** The com.ts library: web calls and the search box. */
public class LibraryTest extends AppCase {

    @Test
    public void serviceCallsGetAndPostFormParameters() throws Exception {
        String update = IOUtils.toString(ServiceHandler.makeServiceCall(service.base() + "controllerUpdate.php",
                ServiceHandler.GET, Arrays.<NameValuePair>asList(new BasicNameValuePair("lang", "en"))));
        assertTrue(update.contains("\"menorca_phone\": \"971000222\""));

        List<NameValuePair> form = new ArrayList<>();
        // Each field the service expects is posted as its own name plus " value", so the recorded
        // request can be matched back.
        for (String field : ClinicService.SEND_DOCTOR_FIELDS)
            form.add(new BasicNameValuePair(field, field + " value"));
        String reply = IOUtils.toString(ServiceHandler.makeServiceCall(service.base() + "sendDoctorController.php", ServiceHandler.POST, form));
        assertTrue(reply.contains("Thank you, name value."));
        assertEquals("whatYouNeed value", service.doctorRequests.get(service.doctorRequests.size() - 1).get("whatYouNeed"));

        // Port 1 on loopback refuses the connection; the call gives null rather than throwing.
        assertNull(ServiceHandler.makeServiceCall("http://127.0.0.1:1/closed", ServiceHandler.GET, null));
    }

    @Test
    public void searchRunsOnceAChangedTextAndCancelsTheStaleOne() throws Exception {
        final EditTextAsincSearch search = new EditTextAsincSearch(context(), null);
        final List<String> background = new ArrayList<>(), ui = new ArrayList<>();
        final CountDownLatch slow = new CountDownLatch(1);
        search.setActionsToListener(new EditTextAsincSearch.AfterTextChanged() {
            @Override
            public void onBackground(EditText editText) {
                background.add(editText.getText().toString());
                try {
                    // Only the first run, for "pa", waits on the latch, which is never counted
                    // down; it ends on interruption or after five seconds.
                    if (background.size() == 1)
                        slow.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // cancelled
                }
            }

            @Override
            public void onUIThread() {
                ui.add(search.getText().toString());
            }
        });

        search.setText("pa");
        waitFor(() -> background.size() == 1);
        search.setText("pal");
        // Setting the same text twice must not start another search: the background list holds
        // "pal" just once.
        search.setText("pal");
        waitFor(() -> ui.size() == 1);

        assertEquals(Arrays.asList("pa", "pal"), background);
        // The stale "pa" search ran in the background but never reached the UI thread.
        assertEquals(Arrays.asList("pal"), ui);
    }
}
