/*
 * Stand-in for the mapsforge 0.3 overlay classes (not served). Only the members this app calls; the
 * map renderer that would draw the items and call onTap is not part of this app.
 */
package org.mapsforge.android.maps.overlay;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ArrayItemizedOverlay {
    private final Drawable defaultMarker;
    private final List<OverlayItem> items = new ArrayList<>();

    public ArrayItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
    }

    protected OverlayItem createItem(int index) {
        return items.get(index);
    }

    protected boolean onTap(int index) {
        return false;
    }
}
