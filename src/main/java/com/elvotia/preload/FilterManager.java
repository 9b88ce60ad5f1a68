/*
 * Rebuilds Establishment's filtered list from the full list using the active entries in _services,
 * and sorts that filtered list in place by distance or by name. Filters combine with AND: an
 * establishment stays only if it offers every active service id.
 */
package com.elvotia.preload;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterManager {

    public static final List<Filter> _services = new ArrayList<>();

    public static void deactiveFilters(List<Filter> filters){
        for(Filter filter : filters)
            filter._isActive = false;
    }

    public static void updateEstablishmentsFiltered(){
        // Cleared first, so repeated calls replace the contents rather than append to them.
        Establishment._establishmentsFiltered.clear();
        for(Establishment establishment : Establishment._establishments)
            if(matchesEstablishmentWithActiveFilters(establishment))
                Establishment._establishmentsFiltered.add(establishment);
    }

    public static void sortEstablishmentsByProximity(){
        Collections.sort(Establishment._establishmentsFiltered, Establishment.sortByProximity());
    }

    public static void sortEstablishmentsByAZ(){
        Collections.sort(Establishment._establishmentsFiltered, Establishment.sortByAZ());
    }

    private static boolean matchesEstablishmentWithActiveFilters(Establishment establishment){
        List<Integer> idsCategories = establishment.getIdsServices();
        return matchesIdsWithIdService(idsCategories, _services);
    }

    public static Filter getActiveFilter(List<Filter> list){
        // Returns the first active filter in list order, or null if none is active.
        for(Filter filter : list)
            if(filter._isActive)
                return filter;
        return null;
    }

    private static boolean matchesIdsWithIdService(List<Integer> idsServices, List<Filter> filters){
        // Establishments without service ids never match, even when no filter is active.
        if(idsServices == null)
            return false;

        for(Filter filter : filters){
            if(!filter._isActive)
                continue;

            boolean isIdInArray = false;
            for(int i : idsServices)
                if ( filter._id == i )
                    isIdInArray = true;

            if (!isIdInArray)
                return isIdInArray;
        }
        // Reached when every active filter was found; with none active, each establishment that
        // has ids passes.
        return true;
    }
}
