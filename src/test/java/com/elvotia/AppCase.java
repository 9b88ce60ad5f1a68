package com.elvotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.elvotia.core.AppContext;
import com.elvotia.core.EstablishmentsFragment;
import com.elvotia.core.MainActivity;
import com.elvotia.preload.App;
import com.elvotia.preload.Banner;
import com.elvotia.preload.Establishment;
import com.elvotia.preload.FilterManager;
import com.elvotia.webservices.Parser;
import com.ts.webservices.ServiceHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import database.DBManager;
import stubs.ClinicService;

/**
 * Runs the app's own code under Robolectric against the stand-in web service, which the settings
 * point at. The app keeps its state in static fields: each test starts from a fresh database and
 * empty lists, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    protected static ClinicService service;

    @BeforeClass
    public static void startService() throws Exception {
        if (service == null) {
            service = new ClinicService(0, new File("stubs/data"));
            System.setProperty("clinic.base", service.base());
            System.setProperty("clinic.thumbs", service.thumbs());
        }
    }

    @Before
    public void newProcess() throws Exception {
        setStatic(DBManager.class, "instance", null);
        DBManager.init(context());
        setStatic(EstablishmentsFragment.class, "instance", null);
        setStatic(AppContext.class, "lastKnownLocation", null);
        App.currentPhone = null;
        Establishment._currentEstablishment = null;
        Establishment._establishments.clear();
        Establishment._establishmentsFiltered.clear();
        Banner._banners.clear();
        FilterManager._services.clear();
    }

    protected static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        field(type, name).set(null, value);
    }

    /** A private field of the app's own class: of owner, or static when owner is null. */
    protected static Object get(Class<?> type, Object owner, String name) throws Exception {
        return field(type, name).get(owner);
    }

    protected static void setOffline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 1000 && !condition.getAsBoolean(); step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("timed out");
    }

    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(Activity activity, String id) {
        return (T) activity.findViewById(activity.getResources().getIdentifier(id, "id", context().getPackageName()));
    }

    /** MainActivity launched until its loading view is gone. */
    protected static MainActivity launchMain() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> view(activity, "rl_loading").getVisibility() == View.GONE);
        return activity;
    }

    /** The stand-in's centres saved as the online start saves them. */
    protected static void saveCentres() throws Exception {
        int days = Parser.getDaysSinceLastUpdate(ServiceHandler.makeServiceCall(service.base() + "controllerUpdate.php", ServiceHandler.GET, null));
        Parser.setCentersAndServices(ServiceHandler.makeServiceCall(service.base() + "controllerCentersWithImages.php", ServiceHandler.GET, null), days);
        Establishment._establishments.addAll(DBManager.getInstance().getEstablishments());
    }
}
