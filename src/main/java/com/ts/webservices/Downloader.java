/*
 * Downloads images over HTTP and stores them as PNG files in a folder under external storage. An
 * image is skipped when its file name already exists there. Both public download methods set the
 * shared static folder path that the other helpers build their paths from. loadBitmapFromSd
 * therefore reads from whichever folder the last download call named. A failure for one image is
 * logged, and the loop moves on to the next.
 */
package com.ts.webservices;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

public class Downloader {

    /**
     * This path is joined to the storage root with no separator added, so a value like "/pics"
     * gives the storage root followed by "/pics".
     */
    private static String PATH_IMAGES_FOLDER;


    public List<String> filesToDownload = new ArrayList<String>();

    public static void downloadImages(String pathSubPath,List<String> listImages) {
        Downloader.PATH_IMAGES_FOLDER = pathSubPath;

        for(String imageUrlToDownload : listImages) {
            downloadAndSaveOnSD(imageUrlToDownload, true);
        }
    }

    public static void downloadImagesWithOutCompress(String pathSubPath,List<String> listImages) {
        Downloader.PATH_IMAGES_FOLDER = pathSubPath;

        for(String imageUrlToDownload : listImages) {
            downloadAndSaveOnSD(imageUrlToDownload, false);
        }
    }

    private static void downloadAndSaveOnSD(String imageUrlToDownload, boolean isCompressIt){
        try
        {
            createFolderImagesIfNotExists();

            String imageNameToSaveOnSD = FilenameUtils.getName(imageUrlToDownload);

            if(isAlreadySaved(imageNameToSaveOnSD)){
                return ;
            }

            // Decoding returns null when the stream is not a readable image, and then nothing is
            // saved.
            Bitmap imageBitmap = getBitmapFromURL(imageUrlToDownload);

            if(imageBitmap != null){
                saveBitmapOnSD(imageBitmap, imageNameToSaveOnSD, isCompressIt);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    private static void createFolderImagesIfNotExists(){
        File folder = new File(Environment.getExternalStorageDirectory() + (PATH_IMAGES_FOLDER));
        if (!folder.exists()) {
            // mkdir creates only the last folder level, so the parent folders must already exist.
            // If creation fails, opening the output file later throws IOException, which
            // downloadAndSaveOnSD logs.
            folder.mkdir();
        }
    }

    private static boolean isAlreadySaved(String fileNameToCheck){
        File imageFile  = new File(Environment.getExternalStorageDirectory() + (PATH_IMAGES_FOLDER) + "/" + fileNameToCheck);
        if(imageFile.exists()){
            return true;
        }
        return false;
    }

    private static Bitmap getBitmapFromURL(String imageUrl) throws IOException
    {
        URL url = new URL(imageUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.connect();
        InputStream input = connection.getInputStream();
        // The finally block closes the stream and disconnects whether decoding succeeds or throws.
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            input.close();
            connection.disconnect();
        }
    }

    private static void saveBitmapOnSD(Bitmap imageBitmap, String name, boolean isCompress) throws IOException{
        File folder = new File(Environment.getExternalStorageDirectory() + PATH_IMAGES_FOLDER);

        File sdCardFile = new File(folder, name);
        FileOutputStream fileout = new FileOutputStream(sdCardFile);

        if(isCompress){
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 85, fileout);
        }else{
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileout);
        }

        fileout.flush();
        fileout.close();
    }

    public static Bitmap loadBitmapFromSd(String imageName){

        // decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap image = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + PATH_IMAGES_FOLDER + "/" + imageName);
        return image;
    }

    /**
     * This method takes its own folder path instead of the shared static one. It returns names
     * only, including any subfolder names, in whatever order listFiles gives.
     */
    public static List<String> getNameFilesFromFolder(String pathFolder){

        String path = Environment.getExternalStorageDirectory().toString() + pathFolder;

        File f = new File(path);
        File file[] = f.listFiles();

        // listFiles returns null when the folder is missing or cannot be read: no names then.
        if (file == null) {
            file = new File[0];
        }
        List<String> pathFiles = new ArrayList<String>(file.length);

        for (int i = 0; i < file.length; i++){
            pathFiles.add(file[i].getName());
        }

        return pathFiles;
    }
}
