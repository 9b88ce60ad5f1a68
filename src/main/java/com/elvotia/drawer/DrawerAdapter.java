/*
 * Builds the rows of the filter drawer list from ItemDrawer entries, with getView choosing a title
 * row or a checkbox row for each position. Tapping the title row asks MainActivity to update the
 * drawer. Tapping a checkbox row flips that row's filter, then refreshes the filtered and ordered
 * establishments list through FilterManager and EstablishmentsFragment, which share static state.
 */
package com.elvotia.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvotia.core.EstablishmentsFragment;
import com.elvotia.core.MainActivity;
import com.elvotia.juaneda.R;
import com.elvotia.preload.FilterManager;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DrawerAdapter extends ArrayAdapter<ItemDrawer> {

    private final List<ItemDrawer> _itemDrawers;

    public DrawerAdapter(List<ItemDrawer> itemDrawers, Context context){
        super(context, R.layout.item_drawer_title, itemDrawers);
        _itemDrawers = itemDrawers;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        final ItemDrawer item = _itemDrawers.get(position);

        // Title rows carry a null filter, so they must never reach setUpCheckBox, which reads the
        // filter for the icon and check state.
        if (item.isTitle()) return setUpTitle(inflater);
        else return setUpCheckBox(inflater, item);
    }

    private View setUpTitle(LayoutInflater inflater){

        View v = inflater.inflate(R.layout.item_drawer_title, null);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.updatePositionDrawer();
            }
        });

        return v;
    }

    private View setUpCheckBox(LayoutInflater inflater, final ItemDrawer itemDrawer){

        View v = inflater.inflate(R.layout.item_drawer_checkbox, null);

        final TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        tv_name.setText(itemDrawer._nameItemDrawer);

        // Any failure while loading the icon is printed and swallowed, so the row still shows its
        // name, only without an icon.
        try {
            ImageView iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
            Picasso.with(getContext()).load(itemDrawer._filter._refDrawable).fit().centerCrop().into(iv_icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final ImageView iv_check = (ImageView) v.findViewById(R.id.iv_check);

        // Only the active state is set here; an inactive row keeps whatever background the
        // checkbox layout itself defines.
        if (itemDrawer.isFilterCheckboxActive()) iv_check.setBackgroundResource(R.xml.checkbox_checked);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order matters: the filter flag is flipped first, then the filtered set is
                // recomputed from it, then it is reordered by the sort option currently shown in
                // tv_filter_selector, and only then is the list redrawn.
                itemDrawer.activeDesactiveFilter(iv_check, itemDrawer.isFilterCheckboxActive());
                FilterManager.updateEstablishmentsFiltered();
                EstablishmentsFragment.updateOrderListEstablishment(EstablishmentsFragment.tv_filter_selector.getText().toString());
                EstablishmentsFragment.updateListView();
            }
        });

        return v;
    }
}
