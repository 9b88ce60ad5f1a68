/*
 * Fills a layout's ImageView children, in order, with icons for an establishment's service ids,
 * skipping ids that are null or have no drawable.
 */
package com.elvotia.ui;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvotia.drawer.ItemDrawerCreator;
import com.elvotia.preload.Establishment;
import com.squareup.picasso.Picasso;

public class HelperTags {
	
	private static int _maxWidthLists;
	private static int _curretMaxWidth ;
	
	public static void populateTags(Establishment centerSelected, LinearLayout layout, boolean phones) {
		Integer serviceId;
		int drawableId;
		ImageView iv;
		int imagePosition = 0;
		
		for(int i = 0; i < centerSelected.getIdsServices().size(); i++){
			serviceId = centerSelected.getIdsServices().get(i);
			if(serviceId == null)continue;
			drawableId = ItemDrawerCreator.getRefDrawableServiceById(serviceId);
			if(drawableId == 0)continue;
			iv = (ImageView) layout.getChildAt(imagePosition);
			// Icons beyond the last child are dropped.
			if(iv == null)return;
			
			Picasso.with(iv.getContext()).load(drawableId).fit().centerCrop().into(iv);
			imagePosition ++;
		}
	}
}
