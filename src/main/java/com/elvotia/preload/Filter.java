/*
 * Service filter: id matched against establishment service ids, active flag, drawable reference.
 */
package com.elvotia.preload;

public class Filter {
    public final int _id;
    public boolean _isActive;
    public final int _refDrawable;

    public Filter(int id, int refDrawable){
        _id = id;
        _refDrawable = refDrawable;
    }
}
