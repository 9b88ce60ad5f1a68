package com.elvotia.maps;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.elvotia.webservices.URLs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Copies the bundled offline map from assets to external storage.
 */
public class UtilitiesMaps {

    public static void saveMapToSD(Context context) throws Exception{

        AssetManager assetManager = context.getAssets();

        File directory = new File(Environment.getExternalStorageDirectory() + URLs.MAP_FOLDER);

        // mkdir creates only the last path level, and its result is not checked; a failure shows
        // up as an exception from FileOutputStream.
        if(!directory.exists() )
        {
            directory.mkdir();
        }

        File mapFile = new File(directory.getAbsolutePath() + "/mallorca_menorca.map");

        // The copy runs only once; a partly written file is removed when the copy fails, so the
        // next start copies it again.
        if(!mapFile.exists() )
        {
            InputStream is= assetManager.open("map/mallorca_menorca.map");

            FileOutputStream out = new FileOutputStream(mapFile);

            try {
                byte[] buff = new byte[1024]; // auxiliary buffer
                int read  = 0;             // number of bytes actually read
                // A read of 0 or -1 ends the loop; -1 marks end of stream.
                while ((read  = is.read(buff))>0)
                {
                    out.write(buff, 0, read );
                }
            } catch (Exception e) {
                mapFile.delete();
                throw e;
            } finally {
                is.close();
                out.close();
            }

        }


    }
}
