/*
 * A process-wide singleton over DBHelper that offers simple load and save calls for the single App
 * row and for the Establishment table. init must run once with a Context before getInstance
 * returns anything but null, and later init calls keep the first instance. getApp and
 * getEstablishments log a database error and return null, and saveApp only logs. Saving and
 * clearing establishments rethrow errors as RuntimeException.
 */
package database;

import android.content.Context;

import com.j256.ormlite.table.TableUtils;
import com.elvotia.preload.App;
import com.elvotia.preload.Establishment;

import java.sql.SQLException;
import java.util.List;

public class DBManager {

    private static DBManager instance = null;
    private DBHelper helper;

    public static void init(Context context) {
        if (null == instance) {
            instance = new DBManager(context);
        }
    }

    public static DBManager getInstance() {
        return instance;
    }

    private DBManager(Context context) {
        helper = new DBHelper(context);
    }

    private DBHelper getHelper() {
        return helper;
    }

    public App getApp(){

        try {
            // App is stored as a single row with id 1. When that row is missing, a new unsaved App
            // is returned, so null comes back only on a database error.
            App app = getHelper().getAppDao().queryForId(1);
            if(app == null){
                app = new App();
            }
            return app;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void saveApp(App app) {
        try {
            // createOrUpdate inserts when no row has the object's id and updates that row
            // otherwise.
            getHelper().getAppDao().createOrUpdate(app);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public List<Establishment> getEstablishments(){
        try{
            // An empty table gives an empty list, while a database error gives null.
            return getHelper().getEstablishmentDao().queryForAll();
        }catch (SQLException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rows are saved one by one, so an error part way leaves the earlier rows written; the error
     * is thrown on to the caller.
     */
    public void saveEstablishments(List<Establishment> establishments){
        try{
            for(Establishment establishment : establishments){
                getHelper().getEstablishmentDao().createOrUpdate(establishment);
            }
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }

    public void clearEstablishmentTable(){
        try{
             // Deletes every row but keeps the table and its schema.
             TableUtils.clearTable(getHelper().getConnectionSource(),Establishment.class);
        }catch (SQLException e){
            throw new RuntimeException(e);
        }
    }
}
