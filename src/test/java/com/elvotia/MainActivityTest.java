/*
 * Exercises MainActivity after launchMain has waited out its loading view. It covers what an
 * online start stores and shows, the two offline starts with and without saved data, closing the
 * banner slider and going back, the order selector, the drawer's service filters and the doctor
 * phone button. The counts and names come from the data the local ClinicService serves, with four
 * centres and two banners.
 */
package com.elvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvotia.core.MainActivity;
import com.elvotia.preload.App;
import com.elvotia.preload.Banner;
import com.elvotia.preload.Establishment;

import org.junit.Test;
import org.robolectric.Robolectric;

import database.DBManager;

public class MainActivityTest extends AppCase {

    /**
     * Names in the adapter's current order, so ordering and filtering can be checked.
     */
    private static String[] names(ListView list) {
        String[] names = new String[list.getAdapter().getCount()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((Establishment) list.getAdapter().getItem(i))._name;
        return names;
    }

    @Test
    public void onlineStartSavesTheServiceDataAndShowsBannersAndList() throws Exception {
        MainActivity activity = launchMain();

        assertEquals(4, DBManager.getInstance().getEstablishments().size());
        assertEquals(service.daysSinceLastUpdate(), App.getDaysSinceLastUpdate());
        assertEquals(2, Banner._banners.size());
        assertEquals(View.VISIBLE, view(activity, "rl_banner_slider").getVisibility());
        // Two banners parsed, and two pages in the slider's pager.
        assertEquals(2, ((ViewPager) view(activity, "view_pager")).getAdapter().getCount());
        assertEquals(10, ((ListView) view(activity, "lv_items_drawer")).getAdapter().getCount());
        ListView list = view(activity, "lv_items_establishment");
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("971000111", ((TextView) view(activity, "tv_general_phone")).getText().toString());
    }

    @Test
    public void offlineStartWithSavedDataShowsTheListWithoutBanners() throws Exception {
        // The first online launch saves the centres; newProcess then drops the static state and
        // reopens the database, so the offline launch can show only what was saved.
        launchMain();
        newProcess();
        setOffline();
        MainActivity activity = launchMain();

        assertEquals(View.GONE, view(activity, "rl_banner_slider").getVisibility());
        assertEquals(View.GONE, view(activity, "rl_error_conection").getVisibility());
        assertEquals(4, ((ListView) view(activity, "lv_items_establishment")).getAdapter().getCount());
    }

    @Test
    public void offlineStartNeverConfiguredShowsTheConnectionError() throws Exception {
        // Offline with nothing ever saved, so there is no data to fall back on.
        setOffline();
        MainActivity activity = launchMain();

        assertEquals(View.VISIBLE, view(activity, "rl_error_conection").getVisibility());
        assertEquals(View.GONE, view(activity, "rl_banner_slider").getVisibility());
    }

    @Test
    public void bannerCloseButtonAndBackHideTheSlider() throws Exception {
        MainActivity activity = launchMain();
        View slider = view(activity, "rl_banner_slider");
        activity.findViewById(activity.getResources().getIdentifier("iv_close", "id", activity.getPackageName())).performClick();
        assertEquals(View.GONE, slider.getVisibility());

        slider.setVisibility(View.VISIBLE);
        // With the slider visible, back only hides it; a second back, with the slider already
        // hidden, finishes the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, slider.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void orderSelectorSwapsProximityAndName() throws Exception {
        MainActivity activity = launchMain();
        ListView list = view(activity, "lv_items_establishment");
        // By default the list is in proximity order.
        assertEquals("Clinica Palma Centro", names(list)[0]);
        assertEquals("Clinica Mao Port", names(list)[3]);

        view(activity, "rl_selector_filters").performClick();
        assertEquals(View.VISIBLE, view(activity, "rl_wrapper_filters").getVisibility());
        // The second option swaps places with the current one, so tapping it again brings back
        // proximity order.
        view(activity, "rl_second_position_filer").performClick();

        assertEquals(View.GONE, view(activity, "rl_wrapper_filters").getVisibility());
        assertEquals("Name (A-Z)", ((TextView) view(activity, "tv_filter_selector")).getText().toString());
        assertEquals("Proximity", ((TextView) view(activity, "tv_second_position_filer")).getText().toString());
        assertEquals("Centro Dental Jaume III", names(list)[0]);
        assertEquals("Clinica Palma Centro", names(list)[3]);

        view(activity, "rl_second_position_filer").performClick();
        assertEquals("Clinica Palma Centro", names(list)[0]);
    }

    @Test
    public void drawerRowsToggleTheDrawerAndFilterTheList() throws Exception {
        MainActivity activity = launchMain();
        DrawerLayout drawer = view(activity, "drawer_layout");
        ListView drawerList = view(activity, "lv_items_drawer");
        ListView list = view(activity, "lv_items_establishment");

        // The drawer slides as frames are drawn (computeScroll)
        view(activity, "iv_icon_left").performClick();
        waitFor(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(drawerList); });
        // Tapping the first drawer row is expected to close the drawer.
        drawerList.getAdapter().getView(0, null, drawerList).performClick();
        waitFor(() -> { drawer.computeScroll(); return !drawer.isDrawerOpen(drawerList); });

        // Service rows act as toggles, and a centre stays only while it offers every active
        // service: emergency leaves three centres, adding dialysis leaves only Mao Port, and
        // adding dental leaves none and shows the empty-result view.
        View emergency = drawerList.getAdapter().getView(2, null, drawerList);
        emergency.performClick();
        assertEquals(3, list.getAdapter().getCount());
        View dialysis = drawerList.getAdapter().getView(6, null, drawerList);
        dialysis.performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Clinica Mao Port", names(list)[0]);

        View dental = drawerList.getAdapter().getView(4, null, drawerList);
        dental.performClick();
        assertEquals(View.VISIBLE, view(activity, "rl_cero_results").getVisibility());
        // Tapping all three rows again turns each filter off, which brings back all four centres.
        dental.performClick();
        emergency.performClick();
        dialysis.performClick();
        assertEquals(View.GONE, view(activity, "rl_cero_results").getVisibility());
        assertEquals(4, list.getAdapter().getCount());
    }

    @Test
    public void doctorLineIsDialledFromTheList() throws Exception {
        MainActivity activity = launchMain();
        // ACTION_DIAL opens the dialler with the number filled in and does not place the call.
        view(activity, "ll_phone_doctor").performClick();

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:971000111", dial.getDataString());
    }
}
