/*
 * Opens the SQLite database through ORMLite and creates the App and Establishment tables when the
 * database is first created. It caches one DAO per entity for callers. onUpgrade runs each
 * statement in its list in order and rethrows the first failure.
 */
package database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.elvotia.preload.App;
import com.elvotia.preload.Establishment;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends OrmLiteSqliteOpenHelper
{

    private static final String DATABASE_NAME = "examplecare";
    /**
     * When this number is raised, the helper calls onUpgrade with the old and new numbers the next
     * time an existing database is opened.
     */
    private static final int DATABASE_VERSION = 2;


    /**
     * Each DAO field is filled on the first call to its getter and reused after that.
     */
    private Dao<App, Integer> appDao = null;
    private Dao<Establishment,Integer> establishmentDao = null;

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        try
        {

            TableUtils.createTable(connectionSource, App.class);
            TableUtils.createTable(connectionSource, Establishment.class);
        }
        catch (SQLException e)
        {
            Log.e(DBHelper.class.getName(), "Can't create database", e);
            // Android's SQLException and ORMLite's java.sql.SQLException are both rethrown and
            // stop creation, so no database is marked created with tables missing.
            throw new RuntimeException(e);
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer)
    {
        try
        {


            List<String> allSql = new ArrayList<String>();

            // SQLiteOpenHelper runs onUpgrade inside a transaction, so an exception rethrown here
            // rolls back the statements already run, and the stored version stays at oldVer.
            for (String sql : allSql) {
                sqLiteDatabase.execSQL(sql);
            }

        }
        catch (SQLException e)
        {
        Log.e(DBHelper.class.getName(), "exception during onUpgrade", e);
        throw new RuntimeException(e);
        }

    }

    /**
     * getDao is called only on first use; any java.sql.SQLException from it reaches the caller.
     */
    public Dao<App, Integer> getAppDao() throws java.sql.SQLException {
        if (appDao == null) {
            appDao = getDao(App.class);
        }
        return appDao;
    }

    public Dao<Establishment,Integer> getEstablishmentDao() throws java.sql.SQLException{
        if(establishmentDao == null){
            establishmentDao = getDao(Establishment.class);
        }
        return establishmentDao;
    }

}
