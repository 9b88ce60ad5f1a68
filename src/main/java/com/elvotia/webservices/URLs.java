package com.elvotia.webservices;

/**
 * Todas las URL's están centralizadas aquí incluyendo las carpetas
 * contendoras de imagenes y mapas.
 */
public class URLs
{
	/**
	 * Local folder names start with a dot, which keeps them hidden from media scanners.
	 */
	public static final String IMAGES_FOLDER 	= "/.juaneda_images";
    public static final String MAP_FOLDER 		= "/.juaneda_map";
    public static final String BASE             = "https://www.clinic-app.example/ws/mobileapi/";
	public static final String CONTROLLER_BANNERS = BASE + "controllerBanners.php";
	public static final String CONTROLLER_CENTERS = BASE + "controllerCentersWithImages.php";
	public static final String CONTROLLER_UPDATE  = BASE + "controllerUpdate.php";
	/**
	 * Relative and without BASE, unlike the constants above, because it is used as a Retrofit
	 * path.
	 */
	public static final String CONTROLLER_SEND_DOCTOR  = "sendDoctorController.php";
}
