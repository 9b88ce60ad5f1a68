/*
 * Drives the centre screen, EstablishmentActivity, opened the way a tap on MainActivity's centre
 * list opens it: the list click yields an intent, which then builds and sets up the activity. The
 * tests read the texts, photo pager and footer icons of the first two centres. They follow the
 * phone and navigation actions to the intents and toasts these produce, and check that the go icon
 * stays hidden offline and that text views carry FTextView's cached fonts.
 */
package com.elvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elvotia.core.EstablishmentActivity;
import com.elvotia.core.MainActivity;
import com.elvotia.juaneda.R;
import com.elvotia.preload.Establishment;
import com.elvotia.ui.FTextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class EstablishmentActivityTest extends AppCase {

    private static String text(EstablishmentActivity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** Opens the screen of the centre at that list position, as a tap on the list does. */
    private static EstablishmentActivity open(int position) throws Exception {
        MainActivity main = launchMain();
        ListView list = view(main, "lv_items_establishment");
        // performItemClick with a null view still runs the list's item listener; the position
        // doubles as the row id.
        list.performItemClick(null, position, position);
        // Robolectric records the started intent without launching it, so it is taken from the
        // shadow and used to build the activity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(EstablishmentActivity.class, intent).setup().get();
    }

    @Test
    public void centreScreenShowsTheCentre() throws Exception {
        EstablishmentActivity activity = open(0);

        assertEquals("Clinica Palma Centro", text(activity, "tv_name"));
        assertEquals("General hospital with 24-hour emergency care.", text(activity, "tv_description"));
        assertEquals("7002 Palma", text(activity, "tv_subaddress"));
        assertEquals("0 km", text(activity, "tv_distance"));
        assertEquals("Summer: Mon-Sun 00:00-24:00\nWinter: Mon-Sun 00:00-24:00", text(activity, "tv_schedule"));
        TextView phone = view(activity, "tv_phone");
        assertEquals("T. 971100100", phone.getText().toString());
        assertTrue((phone.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        ViewPager pager = view(activity, "view_pager");
        assertEquals(3, pager.getAdapter().getCount());
        LinearLayout icons = view(activity, "ll_footer_icons");
        // Footer icons get their images later, so the fifth is awaited, while the sixth is
        // expected to stay without an image.
        waitFor(() -> ((ImageView) icons.getChildAt(4)).getDrawable() != null);
        assertNull(((ImageView) icons.getChildAt(5)).getDrawable());

        phone.performClick();
        // getNextStartedActivity removes the intent it returns, so each click's dial intent is
        // read in turn.
        assertEquals("tel:971100100", shadowOf(activity).getNextStartedActivity().getDataString());
        view(activity, "ll_phone_doctor").performClick();
        // The doctor line dials the general number that MainActivity shows, not the centre's own
        // phone.
        assertEquals("tel:971000111", shadowOf(activity).getNextStartedActivity().getDataString());
        view(activity, "iv_icon_left").performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void centreWithoutPhotosShowsThePlaceholder() throws Exception {
        EstablishmentActivity activity = open(1);

        assertEquals("Centro Dental Jaume III", text(activity, "tv_name"));
        ViewPager pager = view(activity, "view_pager");
        assertEquals(1, pager.getAdapter().getCount());
        // The single page holds an image view that gets a drawable once loading ends.
        waitFor(() -> ((ImageView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void listRowsShowPhotoOrPlaceholder() throws Exception {
        MainActivity main = launchMain();
        ListView list = view(main, "lv_items_establishment");
        // The first row is passed back as the recycled view, so the dental row must show the
        // second centre's texts and the placeholder, with nothing left over from the first centre.
        View dental = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        // The fixed sleep gives any background photo load time to finish before the main looper
        // runs what it posted.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();

        assertEquals("Dental centre", ((TextView) dental.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("T. 971 100 200", ((TextView) dental.findViewById(R.id.tv_phone)).getText().toString());
        // getCreatedFromResId tells which resource the drawable came from, showing the placeholder
        // rather than a downloaded photo.
        assertEquals(R.drawable.place_holder,
                shadowOf(((ImageView) dental.findViewById(R.id.iv_photo)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void goIconPromptsNavigationToTheCentre() throws Exception {
        EstablishmentActivity activity = open(0);
        view(activity, "iv_icon_go").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent navigation = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=39.5712,2.6502", navigation.getDataString());

        // With checkActivities on, startActivity fails for intents that no activity resolves, so
        // the second tap takes the path that shows a toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("No navigation app is installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goIconStaysHiddenOffline() throws Exception {
        MainActivity main = launchMain();
        // This activity is built with no intent, so the centre it shows is set directly in the
        // static field first.
        Establishment._currentEstablishment = Establishment._establishmentsFiltered.get(0);
        setOffline();
        EstablishmentActivity activity = Robolectric.buildActivity(EstablishmentActivity.class).setup().get();
        assertEquals(View.GONE, view(activity, "iv_icon_go").getVisibility());
    }

    @Test
    public void textViewsTakeTheFontNamedInTheLayout() throws Exception {
        EstablishmentActivity activity = open(0);
        // fonts is a private static cache in FTextView, read by reflection so that assertSame can
        // compare the very Typeface objects.
        Map<?, ?> fonts = (Map<?, ?>) get(FTextView.class, null, "fonts");

        assertSame(fonts.get(FTextView.bold), ((TextView) view(activity, "tv_name")).getTypeface());
        assertSame(fonts.get(FTextView.normal), ((TextView) view(activity, "tv_address")).getTypeface());
    }
}
