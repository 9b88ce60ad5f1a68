/*
 * Shows the filtered list of establishments and lets the user open one, dial the configured phone,
 * open the doctor request form or the map, and switch the list order between proximity and name.
 * onActivityCreated relies on UIProperties to fill the view fields and hook up the @Listener
 * methods before anything touches them. The list views and adapter sit in static fields so the
 * static updateListView and updateOrderListEstablishment can work without a fragment reference.
 * Sorting goes through FilterManager on the shared Establishment._establishmentsFiltered list, and
 * updateListView then redraws the adapter built over that list.
 */
package com.elvotia.core;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elvotia.juaneda.R;
import com.elvotia.maps.MyMapActivity;
import com.elvotia.preload.App;
import com.elvotia.preload.Establishment;
import com.elvotia.preload.FilterManager;
import com.ts.ui.properties.Listener;
import com.ts.ui.properties.UIProperties;

public class EstablishmentsFragment extends Fragment {
    // Static
    private static EstablishmentsFragment instance;
    /**
     * Static so the static updateListView can reach the empty-results panel, the list and its
     * adapter.
     */
    private static RelativeLayout rl_cero_results;
    private static ListView lv_items_establishment;
    private static EstablishmentAdapter _establishmentAdapter;
    // Content
    private TextView tv_general_phone;
    /**
     * Public and static. It shows the label of the current order, which updateFilters rewrites.
     */
    public static TextView tv_filter_selector;
    private ImageView iv_icon_left;
    private ImageView iv_icon_right;
    private LinearLayout ll_phone_doctor;
    private LinearLayout ll_send_doctor;
    // Selector filters
    private RelativeLayout rl_selector_filters;
    private RelativeLayout rl_wrapper_filters;
    private RelativeLayout rl_first_position_filer;
    private RelativeLayout rl_second_position_filer;
    private TextView tv_first_position_filer;
    private TextView tv_second_position_filer;

    /******************************
     * Constructor
     ******************************/

    public static EstablishmentsFragment getInstance() {

        // Lazy single instance: every call after the first returns the same fragment object, which
        // MainActivity then places in its content frame.
        if(instance == null)
            instance = new EstablishmentsFragment();

        return instance;
    }

    /******************************
     * Overriden methods
     ******************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_establishments, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are bound first and listeners second, and both happen before the view fields below
        // are used.
        new UIProperties(this)
                .initViews()
                .addListenerViews();

        // Setup content
        tv_general_phone.setText(App.getPhone());
        iv_icon_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMapActivity();
            }
        });

        iv_icon_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePositionDrawer();
            }
        });

        // Runs after the views are bound because it needs lv_items_establishment.
        populateListView();

        // Unlock drawer
        MainActivity.unlockDrawerLayout();
    }

    /******************************
     * List
     ******************************/

    private void populateListView() {
        // Data
        FilterManager.updateEstablishmentsFiltered();
        // Proximity is the starting order each time the list is built.
        FilterManager.sortEstablishmentsByProximity();
        // Adapter
        _establishmentAdapter = new EstablishmentAdapter(Establishment._establishmentsFiltered);

        // The adapter wraps the shared filtered list itself, so later sorts of that list appear
        // after notifyDataSetChanged.
        lv_items_establishment.setAdapter(_establishmentAdapter);
    }

    /**
     * Callable only after populateListView has created the adapter; before that,
     * _establishmentAdapter is null.
     */
    public static void updateListView() {
        _establishmentAdapter.notifyDataSetChanged();
        // Forces the visible rows to rebind. The empty-results panel is shown only when the
        // filtered list has no items.
        lv_items_establishment.invalidateViews();

        // Check if we have some results or not
        if(Establishment._establishmentsFiltered.isEmpty())
            rl_cero_results.setVisibility(View.VISIBLE);
        else
            rl_cero_results.setVisibility(View.GONE);
    }

    /******************************
     * Listeners
     ******************************/

    @Listener("lv_items_establishment")
    private void loadEstablishmentActivity(AdapterView<?> parent, View view, int position, long id) {
        // Get Current Item
        Establishment._currentEstablishment = (Establishment)lv_items_establishment.getAdapter().getItem(position);

        // Open establishment
        Intent _intent = new Intent(getActivity(), EstablishmentActivity.class);
        // The chosen item travels through the static Establishment._currentEstablishment, not
        // through intent extras.
        getActivity().startActivity(_intent);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call, so no
     * call permission is required.
     */
    @Listener("ll_phone_doctor")
    private void dialogPhone() {
        // Make a call
        Intent _intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + App.getPhone()));
        getActivity().startActivity(_intent);
    }

    @Listener("ll_send_doctor")
    private void sendDoctorActivity() {
        // Open send doctor form
        Intent _intent = new Intent(getActivity(), SendDoctorActivity.class);
        // NO_HISTORY keeps the form off the back stack once the user leaves it.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(_intent);
    }

    /**
     * Load the map activity
     */
    private void loadMapActivity() {

        // Open map
        Intent _intent = new Intent(getActivity(), MyMapActivity.class);
        // As with the form, the map screen is dropped from the back stack once left.
        _intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        getActivity().startActivity(_intent);
    }

    /**
     * The drawer toggle itself lives in MainActivity's static state.
     */
    private void updatePositionDrawer() {
        // Open or close the drawer layout
        MainActivity.updatePositionDrawer();
    }

    /******************************
     * Selector filters
     ******************************/

    @Listener("rl_selector_filters")
    private void showFilters() {
        // Each tap on the selector flips the filter panel between shown and hidden.
        if(rl_wrapper_filters.getVisibility() == View.VISIBLE)
            rl_wrapper_filters.setVisibility(View.GONE);
        else
            rl_wrapper_filters.setVisibility(View.VISIBLE);
    }

    /**
     * The first position holds the order already in use, so tapping it only closes the panel.
     */
    @Listener("rl_first_position_filer")
    private void closeFilters() {
        rl_wrapper_filters.setVisibility(View.GONE);
    }

    @Listener("rl_second_position_filer")
    private void updateFilters() {
        // The second position holds the other order; choosing it swaps the two labels.
        updateFilters(tv_second_position_filer);
    }

    /**
     * Example: first shows the proximity label, second the name label. Tapping second sets _value
     * to the name label, puts the proximity label in second, the name label in first and in
     * tv_filter_selector, then sorts A to Z.
     */
    private void updateFilters(final TextView selectedFilter) {

        String _value = selectedFilter.getText().toString();
        // Swipe text
        selectedFilter.setText(tv_first_position_filer.getText().toString());
        tv_first_position_filer.setText(_value);
        tv_filter_selector.setText(_value);
        // Update order list
        updateOrderListEstablishment(_value);
        // The sort alone does not refresh the rows on screen.
        updateListView();
        // Close filters wrapper
        rl_wrapper_filters.setVisibility(View.GONE);
    }

    public static void updateOrderListEstablishment(String order) {
        // The order is matched against the localized labels. A string matching neither leaves the
        // list order unchanged.
        Resources _resources = AppContext.getContext().getResources();
        // Check actual order
        if(_resources.getString(R.string.proximity).equals(order)) {
            FilterManager.sortEstablishmentsByProximity();
        } else if (_resources.getString(R.string.name).equals(order)) {
            FilterManager.sortEstablishmentsByAZ();
        }
    }
}
