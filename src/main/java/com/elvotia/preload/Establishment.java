/*
 * Persisted establishment record with localized description and type texts, coordinates, and
 * several delimiter-joined string columns. Getters split those columns into lists on first use and
 * cache the results in unmapped fields. The class serves as a map cluster item through
 * getPosition. Its static lists hold the selection, the full set and the filtered subset, all
 * shared with FilterManager, which also sorts with the two comparators defined here.
 */
package com.elvotia.preload;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.elvotia.maps.GPSTracker;
import com.elvotia.webservices.Lang;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("all")
@DatabaseTable(tableName="establishment")
public class Establishment implements ClusterItem  {

    @DatabaseField(id = true)
    public int _id;
    @DatabaseField
    public String _name;
    @DatabaseField
    private String _descriptionEs;
    @DatabaseField
    private String _descriptionEn;
    @DatabaseField
    private String _descriptionDe;
    @DatabaseField
    private String _descriptionRu;
    @DatabaseField
    public String _email;
    @DatabaseField
    public String _phone;
    @DatabaseField
    public String _address;
    @DatabaseField
    public int _cp;
    @DatabaseField
    public String _town;
    @DatabaseField
    private String _nameTypeEs;
    @DatabaseField
    private String _nameTypeEn;
    @DatabaseField
    private String _nameTypeDe;
    @DatabaseField
    private String _nameTypeRu;
    /**
     * Service ids joined by '-', e.g. "3-7-12" becomes [3, 7, 12] in getIdsServices.
     */
    @DatabaseField
    private String _idsServicesEncode;
    @DatabaseField
    public double _lat;
    @DatabaseField
    public double _lng;
    @DatabaseField
    public String _mainFilePhoto;
    @DatabaseField
    public String _secondaryFilePhoto;
    @DatabaseField
    public String _auxFilePhotoEncode;
    @DatabaseField
    private String _filesPhotosServicesEncode;
    @DatabaseField
    public String _horarioInvierno;
    @DatabaseField
    public String _horarioVerano;
    /**
     * Cached decodings of the encoded columns; they carry no DatabaseField, so they start null
     * after loading.
     */
    private List<Integer> _idsServices;
    private List<String> _auxFilePhotos;
    private List<String> _filesPhoto;

    /**
     * No-argument constructor for when rows are read back from the table.
     */
    public Establishment(){}


    public Establishment(int id, String name, String descriptionEs, String descriptionEn, String descriptionDe, String descriptionRu, String email, String phone, String address, int cp,
                         String town, String nameTypeEs, String nameTypeEn, String nameTypeDe, String nameTypeRu, String idsServicesEncode, double lat, double lng,
                         String mainFilePhoto, String secondaryFilePhoto, String auxFilePhotoEncode, String filesPhotosServicesEncode, String horarioInvierno, String horarioVerano){
        _id = id;
        _name = name;
        _descriptionEs = descriptionEs;
        _descriptionEn = descriptionEn;
        _descriptionDe = descriptionDe;
        _descriptionRu = descriptionRu;
        _email = email;
        _phone = phone;
        _address = address;
        _cp = cp;
        _town = town;
        _nameTypeEs = nameTypeEs;
        _nameTypeEn = nameTypeEn;
        _nameTypeDe = nameTypeDe;
        _nameTypeRu = nameTypeRu;
        _idsServicesEncode = idsServicesEncode;
        _lat = lat;
        _lng = lng;
        _mainFilePhoto = mainFilePhoto;
        _secondaryFilePhoto = secondaryFilePhoto;
        _auxFilePhotoEncode = auxFilePhotoEncode;
        _filesPhotosServicesEncode = filesPhotosServicesEncode;
        _horarioInvierno = horarioInvierno;
        _horarioVerano = horarioVerano;
    }

    /**
     * Static state shared across the app: the selected item, every loaded item, and the subset
     * that FilterManager rebuilds and sorts.
     */
    public static Establishment _currentEstablishment;
    public static final List<Establishment> _establishments = new ArrayList<>();
    public static List<Establishment> _establishmentsFiltered = new ArrayList<>();

    public LatLng getPosition(){
        return new LatLng(_lat, _lng);
    }

    public Location getLocation(){
        Location coordinates = new Location("");
        coordinates.setLatitude(_lat);
        coordinates.setLongitude(_lng);
        return coordinates;
    }

    public List<Integer> getIdsServices(){
        // The cache is checked first, so once decoded, later changes to _idsServicesEncode are not
        // seen.
        if(_idsServices != null)
            return _idsServices;

        // An empty encoding yields null rather than an empty list, and FilterManager then leaves
        // the establishment out of the filtered list.
        if(_idsServicesEncode.isEmpty())
            return null;

        _idsServices = new ArrayList<>();
        // split drops trailing empty strings, so "3-7-" yields [3, 7].
        for (String id : Arrays.asList(_idsServicesEncode.split("-")))
            _idsServices.add(Integer.valueOf(id));

        return _idsServices;
    }

    public List<String> getAuxFilePhotos(){
        // Emptiness is tested before the cache, so an empty column returns null on every call.
        if(_auxFilePhotoEncode.isEmpty())
            return null;

        if(_auxFilePhotos != null)
            return _auxFilePhotos;

        // Pieces are separated by '##'; Arrays.asList gives a fixed-size list backed by the split
        // array, so callers cannot add or remove entries.
        _auxFilePhotos = Arrays.asList(_auxFilePhotoEncode.split("##"));
        return _auxFilePhotos;
    }

    public List<String> getFilesPhotoServices(){
        if(_filesPhotosServicesEncode.isEmpty())
            return null;

        if(_filesPhoto != null)
            return _filesPhoto;

        // Pieces are separated by '--', e.g. "a.jpg--b.jpg" gives [a.jpg, b.jpg].
        _filesPhoto = Arrays.asList(_filesPhotosServicesEncode.split("--"));
        return _filesPhoto;
    }

    public String getDescription() {
        // Any language code other than es, en or de falls back to the Russian text.
        if( Lang.currentLang.equals("es") )
            return _descriptionEs;
        else if( Lang.currentLang.equals("en") )
            return _descriptionEn;
        else if( Lang.currentLang.equals("de") )
            return _descriptionDe;
        else
            return _descriptionRu;
    }

    public String getType() {
        if( Lang.currentLang.equals("es") )
            return _nameTypeEs;
        else if( Lang.currentLang.equals("en") )
            return _nameTypeEn;
        else if( Lang.currentLang.equals("de") )
            return _nameTypeDe;
        else
            return _nameTypeRu;
    }

    static Comparator<Establishment> sortByProximity(){
        return new Comparator<Establishment>() {
            @Override
            public int compare(Establishment lhsE, Establishment rhsE) {
                // Orders nearest first by subtracting the two distances in meters that GPSTracker
                // returns for each item.
                return GPSTracker.getDistanceInMeters(lhsE.getLocation()) - GPSTracker.getDistanceInMeters(rhsE.getLocation());
            }
        };
    }

    static Comparator<Establishment> sortByAZ(){
        return new Comparator<Establishment>() {
            @Override
            public int compare(Establishment lhsE, Establishment rhsE) {
                // Case-sensitive natural String order, so uppercase names sort before lowercase
                // ones.
                return lhsE._name.compareTo(rhsE._name);
            }
        };
    }
}
