/*
 * Builds the drawer entries and the default service filters together. loadItems fills
 * FilterManager._services with nine Filters and returns a list with the title entry first, then
 * one ItemDrawer per filter in the same order. refServices holds the same service id to icon pairs
 * for lookups by id elsewhere.
 */
package com.elvotia.drawer;

import android.content.res.Resources;
import android.util.SparseIntArray;

import com.elvotia.core.AppContext;
import com.elvotia.juaneda.R;
import com.elvotia.preload.Filter;
import com.elvotia.preload.FilterManager;

import java.util.ArrayList;
import java.util.List;

public class ItemDrawerCreator {

    /**
     * Keys are service ids and values are drawable resources, repeating the id and icon pairs
     * given to the Filters in loadItems.
     */
    public static SparseIntArray refServices;
    static {

        // 8 is only the starting capacity; the nine appends below grow the array, and append still
        // accepts keys that arrive out of ascending order, such as 15 before 14.
        refServices = new SparseIntArray(8);

        refServices.append(1, R.drawable.hospitalization_icon);
        refServices.append(2, R.drawable.emergency_icon);
        refServices.append(3, R.drawable.emergency_24h_icon);
        refServices.append(11, R.drawable.dental_icon);
        refServices.append(15, R.drawable.nursing_icon);
        refServices.append(14, R.drawable.dialysis_icon);
        refServices.append(10, R.drawable.radiology_icon);
        refServices.append(9, R.drawable.analytics_icon);
        refServices.append(12, R.drawable.physiotherapy_icon);

    }

    public static List<ItemDrawer> loadItems(){

        Resources resources = AppContext.getContext().getResources();

        List<ItemDrawer> itemDrawers = new ArrayList<>();

        //Creo los filtros por defecto
        FilterManager._services.add(new Filter(1, R.drawable.hospitalization_icon));
        FilterManager._services.add(new Filter(2, R.drawable.emergency_icon));
        FilterManager._services.add(new Filter(3, R.drawable.emergency_24h_icon));
        FilterManager._services.add(new Filter(11, R.drawable.dental_icon));
        FilterManager._services.add(new Filter(15, R.drawable.nursing_icon));
        FilterManager._services.add(new Filter(14, R.drawable.dialysis_icon));
        FilterManager._services.add(new Filter(10, R.drawable.radiology_icon));
        FilterManager._services.add(new Filter(9, R.drawable.analytics_icon));
        FilterManager._services.add(new Filter(12, R.drawable.physiotherapy_icon));

        // The title entry has no filter; DrawerAdapter recognises it only by this label.
        itemDrawers.add(new ItemDrawer(null, resources.getString(R.string.title_drawer)));
        // get(0) to get(8) assume _services was empty before this call; on a second call nine more
        // filters are appended after the old ones, and these indices would bind the new items to
        // the earlier filters.
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(0), resources.getString(R.string.hospitalization)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(1), resources.getString(R.string.emergency)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(2), resources.getString(R.string.emergency_24H)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(3), resources.getString(R.string.dental)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(4), resources.getString(R.string.nursing)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(5), resources.getString(R.string.dialysis)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(6), resources.getString(R.string.radiology)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(7), resources.getString(R.string.analytics)));
        itemDrawers.add(new ItemDrawer(FilterManager._services.get(8), resources.getString(R.string.physiotherapy)));

        return itemDrawers;
    }

    /**
     * SparseIntArray.get returns 0 for an id with no entry, so for example id 4 yields 0 rather
     * than a drawable.
     */
    public static int getRefDrawableServiceById(int idService){
        return refServices.get(idService);
    }
}
