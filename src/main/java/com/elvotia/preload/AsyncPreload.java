/*
 * Runs the startup download on a background thread: banners first, then the update counter, and
 * centers and services only when App reports that an update is needed. The outcome goes back
 * through a Handler to the thread that created the object, which then runs either the success or
 * the failure callback.
 */
package com.elvotia.preload;

import android.os.Handler;

import com.elvotia.webservices.Parser;
import com.elvotia.webservices.URLs;
import com.ts.webservices.ServiceHandler;

import java.io.Reader;

/**
 *  Al iniciar la app descargamos los banners y, si hace falta, actualizamos los centros y
 *  los servicios guardados en local.
 */
public class AsyncPreload implements Runnable {

    private Runnable _callbackSuccess, _callbackFails;
    private Handler _handler;
    private boolean _isErrorConnection;

    final Runnable afterConnection = new Runnable(){
        public void run(){
            if(_isErrorConnection)
                _callbackFails.run();
            else
                _callbackSuccess.run();
        }
    };

    public static void performConnection(Runnable callbackSuccess, Runnable callbackFails){
        AsyncPreload asyncPreload = new AsyncPreload(callbackSuccess, callbackFails);
        Thread thread = new Thread(asyncPreload);
        thread.start();
    }

    private AsyncPreload(Runnable callbackSuccess, Runnable callbackFails){
        _callbackSuccess = callbackSuccess;
        _callbackFails = callbackFails;
        // Created here so it binds to the calling thread's Looper, which means performConnection
        // must be called from a thread that has one, such as the main thread.
        _handler = new Handler();
    }

    @Override
    public void run() {
        Reader reader = ServiceHandler.makeServiceCall(URLs.CONTROLLER_BANNERS, ServiceHandler.GET, null);
        // A null reader leaves _isErrorConnection false, so the update check still runs.
        if(reader != null)
            _isErrorConnection = Parser.setBanners(reader);

        if(!_isErrorConnection){
            reader = ServiceHandler.makeServiceCall(URLs.CONTROLLER_UPDATE, ServiceHandler.GET, null);
            int newLastUpdate = Parser.getDaysSinceLastUpdate(reader);
            if(App.isNeedUpdate(newLastUpdate)){
                reader = ServiceHandler.makeServiceCall(URLs.CONTROLLER_CENTERS, ServiceHandler.GET, null);
                _isErrorConnection = Parser.setCentersAndServices(reader, newLastUpdate);
            }
        }
        // Reached on every non-throwing path, so exactly one of the two callbacks runs.
        _handler.post(afterConnection);
    }
}
