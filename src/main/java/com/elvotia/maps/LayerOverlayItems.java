/*
 * A mapsforge overlay whose items all share one marker icon, loaded once when the class is
 * initialised. A tap records the tapped establishment and opens its detail screen.
 */
package com.elvotia.maps;

import android.graphics.drawable.Drawable;

import com.elvotia.core.AppContext;
import com.elvotia.juaneda.R;
import com.elvotia.preload.Establishment;

import org.mapsforge.android.maps.overlay.ArrayItemizedOverlay;

public class LayerOverlayItems extends ArrayItemizedOverlay {

    private static Drawable marker = null;
    static {
        if (marker==null)
            marker = AppContext.getContext().getResources().getDrawable(R.drawable.icon_map);
    }

    public LayerOverlayItems() {
        super(marker);
    }

    @Override
    protected boolean onTap(final int index) {

        // The cast holds only if every item added to this overlay is a MyOverlayItem.
        MyOverlayItem item = (MyOverlayItem) createItem(index);

        // showEstablishment puts nothing from its argument into the Intent, so this static field
        // is the only record of the selection; returning true marks the tap as handled.
        Establishment._currentEstablishment = item._establishment;

        MyMapActivity.showEstablishment(item._establishment);

        return true;
    }
}
