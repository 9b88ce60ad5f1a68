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
    /**
     * The service's address and the photo thumbs address keep these defaults unless the system
     * properties clinic.base and clinic.thumbs set them.
     */
    public static final String BASE             = System.getProperty("clinic.base", "https://www.clinic-app.example/ws/mobileapi/");
    public static final String THUMBS           = System.getProperty("clinic.thumbs", "https://images.clinic-group.example/intranet/images/thumbs/");
	public static final String CONTROLLER_BANNERS = BASE + "controllerBanners.php";
	public static final String CONTROLLER_CENTERS = BASE + "controllerCentersWithImages.php";
	public static final String CONTROLLER_UPDATE  = BASE + "controllerUpdate.php";
	/**
	 * Relative and without BASE, unlike the constants above, because it is used as a Retrofit
	 * path.
	 */
	public static final String CONTROLLER_SEND_DOCTOR  = "sendDoctorController.php";
}
