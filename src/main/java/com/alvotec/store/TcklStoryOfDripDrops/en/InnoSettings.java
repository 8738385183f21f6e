/*
 * Holds app-wide static settings: fixed flags, a server base address from which the feed URL and
 * each API URL are built by string concatenation, and mutable fields for grid sizes, scaling,
 * device type and payment method. Static initializers run in declaration order, so each derived
 * string captures the values of the fields above it once, when the class loads.
 */
package com.alvotec.store.TcklStoryOfDripDrops.en;

public class InnoSettings {

	public enum DeviceType {
		Standard, Kurio
	}

	public enum PaymentMethod {
		GOOGLE, PAYPAL
	}

	public static final boolean debugMsg = false;
	public static final boolean itemBoughtChecking = true;
	public static final String password = "PASSWORD_PLACEHOLDER";
	public static final String serverAddress = "http://dev.opds.bookstore.example/";
	public static DeviceType devicetype = DeviceType.Standard;
	public static PaymentMethod paymentMethod = PaymentMethod.GOOGLE;

	public static int screenSize;
	public static boolean forceLandscape = false;
	public static boolean parentControlPasscodeLock = false;

	public static boolean debugMode = false;
	public static String resetPassword = "RESETPWD";
	public static boolean provideDebugMode = true;

	public static boolean cacheOn = false;

	public static boolean paging = true;

	public static String serverLauguage = "&book_language=en-us";

	public static int autoRefreshTime = 15;

	public static String ageAPI = "";

	/**
	 * Final and computed once at class load from serverAddress, serverLauguage and ageAPI, so
	 * assigning those fields later changes neither weblink nor any API string built on it; ageAPI
	 * is empty, so it adds nothing.
	 */
	public static final String weblink = serverAddress + "?feed=opds" + serverLauguage + ageAPI;

	public static float bookScaleWidth = 1024;
	public static float bookScaleHeight = 768;
	/**
	 * Computed once from the two fields above: 1024 / 768 = 1.3333; changing bookScaleWidth or
	 * bookScaleHeight later does not update it.
	 */
	public static float bookScale = bookScaleWidth / bookScaleHeight;
	public static float bookScaleWeb = 1.5f;
	public static final String SampleAPI = weblink + "&search=sample";
	public static final String navigationAPI = weblink + "&cat_name=search_by_nav";
	/**
	 * Ends in "&id=", so the book id is appended directly after the string; readCountAPI and
	 * findingLinkByBookPackageId follow the same pattern.
	 */
	public static final String downcountAPI = weblink + "&api=download_count&id=";
	/**
	 * The query carries literal xxx, yyy and zzz tokens instead of real values; addStarRatingAPI
	 * likewise carries xxx and yyy.
	 */
	public static String changeStarRatingAPI = weblink + "&api=star_rate_renew&id=xxx&old_value=yyy&new_value=zzz";
	public static String addStarRatingAPI = weblink + "&api=star_rate&id=xxx&value=yyy";
	public static String readCountAPI = weblink + "&api=read_count&id=";
	public static String searchAPI = weblink + "&search=term&value=";
	public static String faceBookLink = weblink + "&api=like_facebook";
	public static String findingLinkByBookPackageId = weblink + "&restore_id=";
	public static String checkUpdateVersionStatus = weblink + "&setting=all";
	/**
	 * Format string with a single %s for the device type, kept apart from weblink; deviceFilter
	 * below starts as null.
	 */
	public static String deviceFilterAPI = "&api_version=4&device_type=%s";

	public static String deviceFilter;
	public static int numOfColumnInStore = 3;
	public static int numOfColumnInCategory = 2;
	public static int numOfColumnInSearch = 3;

	public static int numberOfRowsInStore = 5;
	public static int numberOfRowsInCategory = 3;
	public static int numberOfRowsInSearch = 10;

	public static int downloadCount = 3;
	public static boolean showStaticBook = true;
	public static boolean showAnimationBook = true;
	public static String sharePreference = "InnopageDataTest11246";

	public static String encryptionPassword = "ENCRYPTION_PASSWORD_PLACEHOLDER";

	public static int smallBannerOrientation = 2;
	public static int downloadSampleBookTimes = 5;
	// Category image ratio, width / height.
	public static float categoryImgRatio = 0.5467626f;

	public static int bookGridView = 6;
	// Preload BookPackageID
	public static String[] preloadBookPackageID = {};

	public static String[] freeBookPackageID = {};

}
