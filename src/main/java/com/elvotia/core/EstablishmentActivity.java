/*
 * Shows the detail screen for one establishment, taken from the static
 * Establishment._currentEstablishment. The screen lists name, address, phones, type, schedules,
 * service tags, distance from the user and a photo slider. The view fields are assigned nowhere in
 * this class, so UIProperties must bind them before setUpContent and setUpSlidePager read them.
 * The methods marked @Listener handle the navigation icon, the phone rows and the send-doctor row.
 * The map and send-doctor screens are started with no history.
 */
package com.elvotia.core;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elvotia.juaneda.R;
import com.elvotia.maps.GPSTracker;
import com.elvotia.maps.MyMapActivity;
import com.elvotia.preload.App;
import com.elvotia.preload.Establishment;
import com.elvotia.ui.CustomDialog;
import com.elvotia.ui.HelperTags;
import com.elvotia.webservices.URLs;
import com.ts.ui.properties.Listener;
import com.ts.ui.properties.UIProperties;
import com.ts.ui.slider.ScreenSlidePagerAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EstablishmentActivity extends FragmentActivity {
    private Establishment _establishment;
    private LinearLayout ll_send_doctor, ll_footer_icons, ll_phone_doctor;
    private TextView tv_name, tv_address, tv_subaddress, tv_phone, tv_type,
                                                        tv_distance, tv_description,
                                                        tv_general_phone, tv_schedule;
    private ImageView iv_icon_go;
    private ViewPager view_pager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_establishment);

        new UIProperties(this)
                .initViews()
                .addListenerViews();

        // On a fresh instance the field is still null here, so the screen shows whatever
        // establishment was set globally before this activity started.
        if (this._establishment == null) {
            this._establishment = Establishment._currentEstablishment;
        }

        // Left side
        ((ImageView) findViewById(R.id.iv_icon_left)).setImageResource(R.drawable.header_back);
        findViewById(R.id.iv_icon_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right header icon opens the map centred on this establishment.
        findViewById(R.id.iv_icon_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMapActivity();
            }
        });

        setUpContent();
        setUpSlidePager();

        // Locks the drawer of MainActivity through a static call while this detail screen is open.
        MainActivity.lockDrawerLayout();
    }

    private void setUpContent() {
        // The navigation icon is made visible only when online; otherwise it keeps the visibility
        // set in the layout.
        if (com.ts.system.System.isOnline(this)) {
            this.iv_icon_go.setVisibility(View.VISIBLE);
        }

        this.tv_name.setText(this._establishment._name);
        this.tv_address.setText(this._establishment._address);

        this.tv_subaddress.setText(this._establishment._cp + " " + this._establishment._town);
        this.tv_phone.setText("T. " + this._establishment._phone);
        // PaintFlags
        this.tv_phone.setTextColor(ContextCompat.getColor(this.tv_phone.getContext(), R.color.colorLightBlue700));
        // OR-ing keeps the existing paint flags and adds the underline, so the phone number looks
        // like a link. Tapping it dials this establishment through dialogEstablishmentPhone.
        this.tv_phone.setPaintFlags(this.tv_phone.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        this.tv_type.setText(this._establishment.getType());
        this.tv_description.setText(this._establishment.getDescription());
        this.tv_general_phone.setText(App.getPhone());
        CharSequence horarioVerano = getResources().getText(R.string.horario_verano);
        CharSequence horarioInvierno = getResources().getText(R.string.horario_invierno);
        // Builds two lines, each a label string resource followed by a space and the matching
        // schedule field.
        this.tv_schedule.setText(horarioVerano + " " + this._establishment._horarioVerano + "\n" +
                                                                        horarioInvierno + " " + this._establishment._horarioInvierno);

        // Passes true here, where the list row in EstablishmentAdapter passes false for the same
        // helper.
        HelperTags.populateTags(this._establishment, this.ll_footer_icons, true);

        String distanceMessage = getResources().getString(R.string.distance);
        // Distance from the user's current position to the establishment, formatted with the
        // localized distance template.
        this.tv_distance.setText(GPSTracker.getDistanceIntInKmMessage(distanceMessage, this._establishment.getLocation()));
    }

    /**
     * Slider images are added in a fixed order: main photo, secondary photo, then each auxiliary
     * photo, each prefixed with the thumbnails base URL.
     */
    private void setUpSlidePager() {
        FragmentManager mFragmentManager = getSupportFragmentManager();

        List<String> imagesList = new ArrayList<String>();
        // The two photo fields must be non-null because isEmpty is called on them directly; empty
        // names are skipped.
        if (!this._establishment._mainFilePhoto.isEmpty()) {
            imagesList.add(
                    URLs.THUMBS +
                            this._establishment._mainFilePhoto
            );
        }

        if (!this._establishment._secondaryFilePhoto.isEmpty()) {
            imagesList.add(
                    URLs.THUMBS +
                    this._establishment._secondaryFilePhoto
            );
        }

        if (this._establishment.getAuxFilePhotos() != null) {
            for (String aux_photo : this._establishment.getAuxFilePhotos()) {
                imagesList.add(URLs.THUMBS + aux_photo);
            }
        }

        // With no photos at all, the only entry is the placeholder drawable's resource id written
        // as a string, not a URL.
        if (imagesList.isEmpty()) {
            imagesList.add(String.valueOf(R.drawable.place_holder));
        }

        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(imagesList, mFragmentManager, R.layout.fragment_slider_detail);
        view_pager.setAdapter(mPagerAdapter);

        // A single image needs no page indicator. For example, a lone main photo, or the
        // placeholder alone, gives size 1 and returns before the indicator is bound.
        if (imagesList.size() == 1) {
            return;
        }

        CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        mIndicator.setViewPager(view_pager);

        mIndicator.setPageColor(getResources().getColor(R.color.dark_blue_gray));
        mIndicator.setFillColor(getResources().getColor(R.color.light_blue_gray));
        mIndicator.setStrokeColor(getResources().getColor(R.color.dark_blue_gray));
        mIndicator.setSnap(true);
    }

    @Listener("iv_icon_go")
    private void promptNavigation() {
        CustomDialog.promptNavigation(this, this._establishment.getLocation());
    }

    /**
     * The map receives the establishment's coordinates as extras, and with no history it leaves
     * the back stack once the user moves away from it.
     */
    private void loadMapActivity() {
        Intent intent = new Intent(EstablishmentActivity.this, MyMapActivity.class);
        intent.putExtra("center_lat", this._establishment._lat);
        intent.putExtra("center_lon", this._establishment._lng);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Listener("ll_phone_doctor")
    private void dialogPhone() {
        // ACTION_DIAL only opens the dialer with the app's general number filled in; the user
        // still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.getPhone())));
    }

    @Listener("ll_send_doctor")
    private void sendDoctorActivity(){
        Intent intent = new Intent(this, SendDoctorActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    @Listener("tv_phone")
    private void dialogEstablishmentPhone() {
        // Dials the establishment's own number, unlike dialogPhone, which uses the app-wide
        // number.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + this._establishment._phone)));
    }
}
