/*
 * Turns the server's JSON replies into app data: getDaysSinceLastUpdate reads the update counter
 * and contact phones, setBanners fills the shared Banner list, and setCentersAndServices stores
 * establishments in the database. Service images are downloaded before the centers are parsed.
 * Photo URLs found while parsing centers collect in a static list that is then handed to
 * DownloadService for background download. Each public method catches every exception, prints it,
 * and reports the outcome only through its return value.
 */
package com.elvotia.webservices;

import android.text.TextUtils;

import com.elvotia.core.AppContext;
import com.elvotia.preload.App;
import com.elvotia.preload.Banner;
import com.elvotia.preload.Establishment;
import com.ts.webservices.Downloader;

import database.DBManager;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.ObjectMapper;

public class Parser {
	
	/**
	 * Filled by getEstablishments and encodeAuxFilesPhotos and passed by reference to
	 * DownloadService, which clears it after downloading.
	 */
	private static List<String> _filesToDownloadAsync = new ArrayList<String>();
	private static final String IMAGE_PATTERN = "([^\\s]+(\\.(?i)(jpg|png|gif|bmp))$)"; 
	
	public static int getDaysSinceLastUpdate(Reader json) {
		ObjectMapper mapper = new ObjectMapper();
		// Stays 0 if reading fails; a missing days_since_last_update also gives 0.
		int days = 0;
		try {
			JsonNode rootNode = mapper.readTree(json);
			App.setPhones(rootNode.path("mallorca_phone").getTextValue(), rootNode.path("menorca_phone").getTextValue());
			days = rootNode.path("days_since_last_update").getIntValue();
		}
		catch (JsonParseException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }
		catch (Exception e) { e.printStackTrace(); }
		return days;
	}

	/**
	 * Parsea el json con los banners y rellena la lista de {@link Banner}
	 * @param json
	 * @return true si ha fallado
	 */
	public static boolean setBanners(Reader json) {
		ObjectMapper mapper = new ObjectMapper();
		boolean failed = false;
		try {
			// Emptied before parsing, so a failed parse leaves the list empty rather than holding
			// the old banners.
			Banner._banners.clear();
			JsonNode rootNode = mapper.readTree(json);
			Banner._banners.addAll(getBanners(rootNode.get("banners")));
		}
		catch (JsonParseException e) { e.printStackTrace(); failed = true;}
		catch (IOException e) { e.printStackTrace(); failed = true;}
		catch (Exception e) { e.printStackTrace(); failed = true;}
		// true means failure, the opposite of a success flag.
		return failed;
	}
	
	public static boolean setCentersAndServices(Reader json, int daysSinceLastUpdate) {
		ObjectMapper mapper = new ObjectMapper();
		boolean failed = false;
		try {
			JsonNode rootNode = mapper.readTree(json);
			// Service images are fetched before the centers are parsed; if this call throws,
			// nothing is stored.
			downloadFilesServices(rootNode.get("files_photos_services"));
			// Parses before clearing the table. If getEstablishments throws, the stored
			// establishments stay and the days counter is not updated.
			List<Establishment> establishments = Parser.getEstablishments(rootNode.get("centers"));
			DBManager.getInstance().clearEstablishmentTable();
			DBManager.getInstance().saveEstablishments(establishments);
			App.setDaysSinceLastUpdate(daysSinceLastUpdate);
			// Starts the background download of the main, secondary and auxiliary photo URLs
			// gathered while parsing.
			DownloadService.launch(AppContext.getContext(), _filesToDownloadAsync);
		}
		catch (JsonParseException e) { e.printStackTrace(); failed = true;}
		catch (IOException e) { e.printStackTrace(); failed = true;}
		catch (Exception e) { e.printStackTrace(); failed = true; }
		return failed;
	}
	
	/**
	 * 
	 * @param jsonNodeBanners
	 * @return Lista de objectos {@link Banner}
	 */
	private static List<Banner> getBanners(JsonNode jsonNodeBanners) {
		List<Banner> banners = new ArrayList<Banner>();
		for(JsonNode node : jsonNodeBanners)
			banners.add(
				new Banner(node.path("file").getTextValue(), node.path("link").getTextValue())
			);	
		return banners;
	}
	
	/**
	 * 
	 * @param rootNode
	 * @return Lista de objectos {@link Establishment}
	 */
	private static List<Establishment> getEstablishments(JsonNode rootNode) {
		List<Establishment> establishments = new ArrayList<Establishment>();
		String encodedImages;
		for(JsonNode node : rootNode) {
			int id = node.path("id").getIntValue();
			String name = node.path("name").getTextValue();
			String descriptionEs = node.path("description_es").getTextValue();
			String descriptionEn = node.path("description_en").getTextValue();
			String descriptionDe = node.path("description_de").getTextValue();
			String descriptionRu = node.path("description_ru").getTextValue();
			String scheduleWinter = node.path("horario_invierno").getTextValue();
			String scheduleSummer = node.path("horario_verano").getTextValue();
			String email = node.path("email").getTextValue();
			String address = node.path("address").getTextValue();
			int phone = node.path("phone").getIntValue();
			// getIntValue gives 0 for a text node, so a numeric phone 971000000 becomes
			// "971000000" while a text phone such as "971 00 00 00" is kept as written.
			String strPhone = phone == 0 ? node.path("phone").getTextValue() : String.valueOf(phone);			
			int cp = node.path("cp").getIntValue();
			String town = node.path("town").getTextValue();
			String nameTypeEs = node.path("name_type_es").getTextValue();
			String nameTypeEn = node.path("name_type_en").getTextValue();
			String nameTypeDe = node.path("name_type_de").getTextValue();
			String nameTypeRu = node.path("name_type_ru").getTextValue();
			String idsServices = encodeIdsServices(node.path("ids_services"));
			double lat = node.path("lat").getDoubleValue();
			double lon = node.path("lng").getDoubleValue();
			
			String mainFilePhoto = node.path("main_file_photo").getTextValue();
			// main_file_photo must be present as a string; a missing one leaves null here, and the
			// resulting exception makes setCentersAndServices report failure.
			if(!mainFilePhoto.isEmpty()) {
				// Only the file name is stored, e.g. "img/a.jpg" becomes "a.jpg", while the full
				// URL is queued for download.
				mainFilePhoto = FilenameUtils.getName(mainFilePhoto);
				_filesToDownloadAsync.add(node.path("main_file_photo").getTextValue());
			}
			
			String secondaryFilePhoto = node.path("secondary_file_photo").getTextValue();
			if(!secondaryFilePhoto.isEmpty()) {
				secondaryFilePhoto = FilenameUtils.getName(secondaryFilePhoto);
				_filesToDownloadAsync.add(node.path("secondary_file_photo").getTextValue());
			}
			
			encodedImages = encodeAuxFilesPhotos(node.path("aux_file_photo"));
			String fileServices = encodeFilesServices(node.path("files_photos_services"));
			
			establishments.add(new Establishment
				(
					id, 
					name, 
					descriptionEs,
					descriptionEn,
					descriptionDe,
					descriptionRu,
					email,
					strPhone,
					address,
					cp,
					town,
					nameTypeEs,
					nameTypeEn,
					nameTypeDe,
					nameTypeRu,
					idsServices, 
					lat, 
					lon, 
					mainFilePhoto, 
					secondaryFilePhoto, 
					encodedImages,
					fileServices,
					scheduleWinter,
					scheduleSummer
				)
			);
		}
		return establishments;
	}

	private static String encodeIdsServices(JsonNode servicesNode) {
		JsonNode service;
		String encodedService = "";
		// For ids [3, 7, 12] this yields "3-7-12"; an empty array yields "".
		for (int i=0; i<servicesNode.size(); i++) {
			service = servicesNode.get(i);
			if (i==0)
				encodedService += service.getIntValue();
			else
				encodedService += "-" + service.getIntValue();
		}
		return encodedService;
	}
	
	private static String encodeFilesServices(JsonNode services) {
		JsonNode service;
		String encodedService = "";
		// Same joining with "--" between text values, e.g. "a.png--b.png".
		for (int i=0; i<services.size(); i++) {
			service = services.get(i);
			if (i==0)
				encodedService += service.getTextValue();
			else
				encodedService += "--" + service.getTextValue();
		}
		return encodedService;
	}
	
	private static String encodeAuxFilesPhotos(JsonNode auxFilePhotos) {
		String auxFilePhotoUrl;
		String auxFilePhoto;
		String encodedImages = "";
		for (int i=0; i<auxFilePhotos.size(); i++) {
			auxFilePhotoUrl = auxFilePhotos.get(i).getTextValue();
			// For ["x/a.jpg", "", "y/b.png"] the result is "a.jpg##b.png" and both full URLs are
			// queued.
			auxFilePhoto = FilenameUtils.getName(auxFilePhotoUrl);
			// Empty entries are skipped.
			if(TextUtils.isEmpty(auxFilePhotoUrl))continue;
			encodedImages += (!encodedImages.isEmpty() ? "##" : "" ) + auxFilePhoto;
			_filesToDownloadAsync.add(auxFilePhotoUrl);
		}
		return encodedImages;
	}
	
	private static void downloadFilesServices(JsonNode servicesNode) {
		List<String> filesServices = new ArrayList<String>();
		for(JsonNode node : servicesNode)
			filesServices.add (node.getTextValue());
		Downloader.downloadImages(URLs.IMAGES_FOLDER, filesServices);
	}
	
}
