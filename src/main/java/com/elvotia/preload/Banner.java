/*
 * Immutable pair of an image file and a link; the static _banners list is one shared, mutable
 * collection for the whole process.
 */
package com.elvotia.preload;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Banner implements Serializable {

    private static final long serialVersionUID = 2301262591542345598L;
    public final String _filePhotoImage;
    public final String _link;
    public static final List<Banner> _banners = new ArrayList<>();

    public Banner(String filePhotoImage, String link){
        _filePhotoImage = filePhotoImage;
        _link = link;
    }
}
