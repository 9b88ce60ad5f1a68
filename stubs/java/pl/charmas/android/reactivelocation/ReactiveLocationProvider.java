/*
 * Stand-in for ReactiveLocationProvider (Android-ReactiveLocation, not served): rx Observables over
 * Android's own LocationManager and Geocoder. Only the members this app calls.
 */
package pl.charmas.android.reactivelocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

public class ReactiveLocationProvider {

    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The newest last known fix of the enabled providers; completes empty when there is none or
     * the location permission is missing.
     */
    public Observable<Location> getLastKnownLocation() {
        // Reads LocationManager's enabled providers, whereas the library asks the fused location
        // provider of Google Play services.
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(Subscriber<? super Location> subscriber) {
                Location newest = null;
                try {
                    LocationManager manager = locationManager();
                    for (String provider : manager.getProviders(true)) {
                        Location location = manager.getLastKnownLocation(provider);
                        if (location != null && (newest == null || location.getTime() > newest.getTime()))
                            newest = location;
                    }
                } catch (SecurityException e) {
                    newest = null;
                }
                if (newest != null)
                    subscriber.onNext(newest);
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Fixes from the GPS provider at the request's interval, delivered on the main looper; the
     * updates are removed on unsubscribe.
     */
    public Observable<Location> getUpdatedLocation(final LocationRequest request) {
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                final LocationManager manager = locationManager();
                final LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        subscriber.onNext(location);
                    }
                };
                try {
                    // Uses only the request's interval, with GPS and no minimum distance; the
                    // library hands the whole request, priority included, to the fused provider.
                    manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
                            listener, Looper.getMainLooper());
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                    return;
                }
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        manager.removeUpdates(listener);
                    }
                }));
            }
        });
    }

    public Observable<List<Address>> getReverseGeocodeObservable(final double latitude, final double longitude,
                                                                 final int maxResults) {
        return Observable.fromCallable(new Callable<List<Address>>() {
            @Override
            public List<Address> call() throws Exception {
                // Uses the platform Geocoder only; the library falls back to a web geocoding
                // request when the Geocoder fails.
                return new Geocoder(context).getFromLocation(latitude, longitude, maxResults);
            }
        });
    }
}
