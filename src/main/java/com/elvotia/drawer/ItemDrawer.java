/*
 * Links one drawer entry's label to its Filter and turns a checkbox tap into a flip of that
 * filter's active flag plus the matching check icon.
 */
package com.elvotia.drawer;

import android.widget.ImageView;

import com.elvotia.core.AppContext;
import com.elvotia.juaneda.R;
import com.elvotia.preload.Filter;

public class ItemDrawer {

    public String _nameItemDrawer;

    public Filter _filter;

    public ItemDrawer(Filter filter, String nameItemDrawer){
        _filter = filter;
        _nameItemDrawer = nameItemDrawer;
    }

    /**
     * Any item whose label equals the title_drawer string counts as the title, whatever its
     * filter.
     */
    public boolean isTitle(){
        return _nameItemDrawer.equals(AppContext.getContext().getResources().getString(R.string.title_drawer));
    }

    /**
     * activateFilter is the current state, not the wanted one: passing true shows the unchecked
     * icon and sets _isActive to false.
     */
    public void activeDesactiveFilter(ImageView iv_check, boolean activateFilter){

        if (activateFilter) iv_check.setBackgroundResource(R.xml.checkbox_unchecked);
        else iv_check.setBackgroundResource(R.xml.checkbox_checked);

        _filter._isActive = !activateFilter;
    }

    /**
     * Reads through _filter, so it works only for non-title items; the title item is built with a
     * null filter.
     */
    public boolean isFilterCheckboxActive(){
        return _filter._isActive;
    }
}
