/*
 * Checks that images are downloaded into external storage. The first test saves the centres served
 * by the local ClinicService, takes the next started service intent, runs DownloadService with it
 * by hand, and waits until photos of several centres appear. A photo already on disk must keep its
 * bytes. The second test drives Downloader directly: it fetches two images into a folder, lists
 * that folder's names, decodes one back into a bitmap and expects an empty list for a folder that
 * does not exist.
 */
package com.elvotia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.elvotia.webservices.DownloadService;
import com.elvotia.webservices.URLs;
import com.ts.webservices.Downloader;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DownloadTest extends AppCase {

    private static File image(String name) {
        return new File(Environment.getExternalStorageDirectory() + URLs.IMAGES_FOLDER, name);
    }

    @Test
    public void centrePhotosAreDownloadedInTheBackgroundSkippingSavedNames() throws Exception {
        image("").mkdirs();
        byte[] saved = {1, 2, 3};
        // This file is written before saving under a name the centres use; its unchanged bytes at
        // the end show that names already saved are not downloaded again.
        Files.write(image("palma_front.png").toPath(), saved);
        saveCentres();
        assertTrue(image("service_dental.png").exists());

        Intent started = shadowOf(context()).getNextStartedService();
        // Robolectric records started services without running them, so the intent is replayed
        // into a service controller here.
        Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
        waitFor(() -> image("mao_main.png").exists() && image("alcudia_hall.png").exists());

        assertTrue(image("palma_main.png").exists());
        assertTrue(image("palma_room.png").exists());
        assertArrayEquals(saved, Files.readAllBytes(image("palma_front.png").toPath()));
    }

    @Test
    public void downloaderSavesListsAndLoadsImages() {
        Downloader.downloadImagesWithOutCompress("/.photos", Arrays.asList(service.host() + "/photos/mao_main.png",
                service.host() + "/photos/banner_flu.png"));

        assertEquals(new TreeSet<>(Arrays.asList("banner_flu.png", "mao_main.png")), new TreeSet<>(Downloader.getNameFilesFromFolder("/.photos")));
        assertEquals(320, Downloader.loadBitmapFromSd("banner_flu.png").getWidth());
        assertTrue(Downloader.getNameFilesFromFolder("/.missing").isEmpty());
    }
}
