package com.elvotia.webservices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ts.webservices.Downloader;

import java.util.List;

/**
 * Servicio para que se descarguen las imagenes de forma asincrona mientras continua
 * creando el contenido del catálogo
 */
public class DownloadService extends IntentService
{
	/**
	 * Passed through a static field because the intent carries no file list. A second launch
	 * before the first is handled replaces the list.
	 */
	private static List<String> _filesToDownload;
	
	public static void launch(Context context, List<String> filesToDownload) {
		_filesToDownload = filesToDownload;
		Intent downloader = new Intent(context, DownloadService.class);
		context.startService(downloader);
	}
	
	public DownloadService() {
		super(DownloadService.class.getSimpleName());
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Downloader.downloadImages(URLs.IMAGES_FOLDER, _filesToDownload);
		// Cleared after downloading. This is the same list object Parser keeps adding to, so it
		// starts empty for the next parse.
		_filesToDownload.clear();
	}
}
