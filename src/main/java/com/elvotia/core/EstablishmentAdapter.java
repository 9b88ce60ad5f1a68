/*
 * Fills list rows for establishments, reusing each row's child views through a ViewHolder stored
 * as the row's tag. getView inflates a row only when none is recycled, then overwrites every text
 * and clears and repopulates the service icons. It also computes the distance from the user and
 * picks one photo by a fallback order, either loading it with Glide or showing a placeholder. Rows
 * are recycled, so every field is reset on each call and nothing from an earlier item remains.
 */
package com.elvotia.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvotia.juaneda.R;
import com.elvotia.maps.GPSTracker;
import com.elvotia.preload.Establishment;
import com.elvotia.ui.HelperTags;
import com.elvotia.webservices.URLs;

import java.util.List;

public class EstablishmentAdapter extends ArrayAdapter<Establishment> {

    /**
     * The same list handed to ArrayAdapter; getView reads items from this reference by position.
     */
    private final List<Establishment> _establishments;

    public EstablishmentAdapter(List<Establishment> establishments) {
        // Takes the application context from AppContext, so AppContext.onCreate must have run
        // before any adapter is built.
        super(AppContext.getContext(), R.layout.item_establishment, establishments);

        this._establishments = establishments;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Establishment currentEstablishment = this._establishments.get(position);
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflateConvertViewAndPopulateChilds(convertView);
        }
        // Recycled rows already carry a holder set by inflateConvertViewAndPopulateChilds, so both
        // paths reach this cast with a tag in place.
        viewHolder = (ViewHolder)convertView.getTag();

        viewHolder.tv_name.setText(currentEstablishment._name);
        viewHolder.tv_address.setText(currentEstablishment._address);
        viewHolder.tv_subaddress.setText(currentEstablishment._cp + " " + currentEstablishment._town);
        viewHolder.tv_phone.setText("T. " + currentEstablishment._phone);
        viewHolder.tv_type.setText(currentEstablishment.getType());

        // Recycled rows keep their icon views, so each one is blanked before this item's tags are
        // applied.
        cleanIconsServices(viewHolder.ll_footer_icons);
        HelperTags.populateTags(currentEstablishment, viewHolder.ll_footer_icons, false);

        String distanceMessage = getContext().getResources().getString(R.string.distance);
        String distance = GPSTracker.getDistanceIntInKmMessage(distanceMessage, currentEstablishment.getLocation());
        viewHolder.tv_distance.setText(distance);

        /*---------------Image View---------------*/
        try {
            // Photo choice: main if non-empty, else secondary, else the first auxiliary photo. For
            // example, main "", secondary "" and auxiliary [a, b] gives a.
            String image = "";

            if (!currentEstablishment._mainFilePhoto.isEmpty()) {
                image = currentEstablishment._mainFilePhoto;
            } else {
                image = currentEstablishment._secondaryFilePhoto;
            }

            if (image.isEmpty() && currentEstablishment.getAuxFilePhotos() != null &&
                        !currentEstablishment.getAuxFilePhotos().isEmpty()){ // Fall back to the first auxiliary picture
                image = currentEstablishment.getAuxFilePhotos().get(0);
            }
            // Check if there is any picture
            if (image.isEmpty()) {
                // The previous item's pending load is cancelled and the placeholder set explicitly,
                // so a recycled row does not keep or later get the previous item's photo.
                Glide.clear(viewHolder.iv_photo);
                viewHolder.iv_photo.setImageResource(R.drawable.place_holder);
            } else {
                // Stored names are relative, so the thumbnails base URL is prefixed before
                // loading.
                image = URLs.THUMBS + image;
                Glide.with(getContext())
                        .load(image)
                        .into(viewHolder.iv_photo);
            }
        } catch (Exception e) {
            // Any failure in the image step is only logged, so the row is still returned with its
            // texts set.
            e.printStackTrace();
        }
        /*------------End Image View--------------*/
        return convertView;
    }

    /*-------------View Holder------------*/
    private static class ViewHolder {

        public TextView tv_name,
                        tv_address,
                        tv_subaddress,
                        tv_phone,
                        tv_type,
                        tv_distance;

        public LinearLayout ll_footer_icons;
        public ImageView iv_photo;
    }
    /*---------End View Holder----------*/

    private void cleanIconsServices(LinearLayout ll_footer_icons) {
        // Each child is cast to ImageView, so the footer layout must contain only ImageViews.
        for (int i = 0; i < ll_footer_icons.getChildCount(); i++) {
            ( (ImageView) ll_footer_icons.getChildAt(i) ).setImageResource( android.R.color.transparent );
        }
    }

    private View inflateConvertViewAndPopulateChilds(View convertView) {
        // Inflated with a null parent, so the root's layout parameters in the item layout are not
        // resolved against the list.
        convertView = LayoutInflater.from( getContext() ).inflate( R.layout.item_establishment, null );

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
        viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
        viewHolder.tv_subaddress = (TextView) convertView.findViewById(R.id.tv_subaddress);
        viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
        viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
        viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
        viewHolder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
        viewHolder.ll_footer_icons = (LinearLayout) convertView.findViewById(R.id.ll_footer_icons);
        convertView.setTag( viewHolder );

        return convertView;
    }
}
