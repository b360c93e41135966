/*
 * Server endpoints as string constants. Most are built by appending a path to BASE_URL, which is
 * the server root plus "bricks/". URL_SUBSCRIPTION is built on the root alone, and
 * URL_HOW_WE_CALCULATE is a fixed absolute address. Constants ending in "?" or "=" expect callers
 * to append query parameters or an id. Others carry <placeholder> tokens that callers replace, as
 * HWLocationFetcher does with <lat> and <long>.
 */
package com.cytavia.mb.homeWorth.util;

public class URLContants {
    /**
     * The JVM system property "homeworth.baseUrl", when given, points the app at another server
     * (such as the replacement in stubs/api). Not final, so it can be reassigned at run time; only
     * later reads see the change, because BASE_URL and URL_SUBSCRIPTION are built once when the
     * class loads.
     */
    public static String BASE_URL_WITHOUT_BRCIKS = System.getProperty("homeworth.baseUrl", "https://api.propertyportal.example/");

    /**
     * Plain concatenation adds no separator, so a root given without a trailing slash would run
     * straight into "bricks/".
     */
    public static final String BASE_URL = BASE_URL_WITHOUT_BRCIKS + "bricks/";

    /**
     * Both version strings begin with "&" because they are appended after an existing query
     * parameter.
     */
    public static final String API_VERSION = "&apiVersion=2.0";
    public static final String API_VERSION_NEW = "&apiVersion=2.5";

    public static final String GET_ESTIMATE_ON_PID_URL = BASE_URL + "ajax/homeWorthResultById?pid=";
    public static final String SEND_EEEDBACK_URL = BASE_URL + "ajax/homwWorthFeedBack?";
    public static final String URL_ONOFF_NOTIFICATION = BASE_URL + "ajax/homwWorthNotification?pid=";
    public static final String URL_AD_WITH_MB = BASE_URL + "ajax/advertiseWithUsHWE?";
    public static final String URL_NEAR_BY_LOC_PROJ = BASE_URL + "ajax/getNearByHWE?";

    /**
     * Callers must replace the <city>, <keyword> and <FromCookie> tokens before sending the
     * request.
     */
    public static final String URL_CITY_LOCALITY_AUTO_SUGGEST_API = BASE_URL + "ajax/getKeywordAutoSuggestListForMobile.json?&apiVersion=1.0&ct=<city>&keyword=<keyword>&task=auto&cityFromCookie=<FromCookie>";
    public static final String URL_HIGH_DEMAND = BASE_URL + "ajax/highDemandProjects?ct=";
    public static final String URL_TOP_LOCALITY = BASE_URL + "ajax/topLocalities?ct=";

    public static final String URL_PROJECT_UNIT = BASE_URL + "ajax/getProjectUnits?pid=";
    public static final String URL_PROJECT_ESIMATE = BASE_URL + "ajax/homeWorthResult?";
    public static final String URL_NEARBYPROJECTS = BASE_URL + "ajax/getNearByProjects?pid=";

    public static final String URL_NEARBYLOCALITY = BASE_URL + "ajax/getNearByLocalities?lt=";
    public static final String URL_PROPERTY_TYPE = BASE_URL + "ajax/getPropTypeOfLocality?lt=";
    public static final String URL_PROPERTY_TYPE_PROJECT = BASE_URL + "ajax/getPropTypeOfProject?pid=";
    public static final String URL_LOCALITY_UNIT = BASE_URL + "ajax/getLocalityUnits?lt=";
    /**
     * Resolves to the same address as URL_PROJECT_ESIMATE.
     */
    public static final String URL_PROPERTY_DETAIL_API = BASE_URL + "ajax/homeWorthResult?";

    /**
     * Resolves to the same address as GET_ESTIMATE_ON_PID_URL.
     */
    public static final String URL_ESTIMATE_ON_PID_URL = BASE_URL + "ajax/homeWorthResultById?pid=";

    public static final String URL_NO_RESULT_FOUND = BASE_URL + "ajax/noSearchFoundAction?";
    /**
     * HWLocationFetcher fills the <lat> and <long> tokens with the fix coordinates.
     */
    public static final String URL_GPS_LOCATION_SEARCH = BASE_URL + "mobilecitySearch.html?lat=<lat>&long=<long>&hw=y";


    public static final String URL_NOTIFICATION_CENTER = BASE_URL + "ajax/notificationCustomization?";
    /**
     * Resolves to the same address as URL_NO_RESULT_FOUND.
     */
    public static final String URL_CONTACT = BASE_URL + "ajax/noSearchFoundAction?";
    public static final String URL_CITY_SELECTION = BASE_URL + "ajax/homeWorthCityList";
    public static final String URL_APP_UPDATE = BASE_URL + "ajax/homeWorthVersion";
    public static final String URL_HOW_WE_CALCULATE = "http://property.propertyportal.example/homeWorthApp/howItWorks.html";
    /**
     * Built on the root rather than BASE_URL, so its path has no "bricks/" segment.
     */
    public static final String URL_SUBSCRIPTION = BASE_URL_WITHOUT_BRCIKS + "nafMb/subscribe.html?";
    public static final String INTERNAL_FEEDBACK_URL = BASE_URL + "sendMobileAppFeedback.html?";
    public static final String FOLLOW_UNFOLLOW_URL = BASE_URL + "ajax/createNotificationKey?";
    public static final String NEAR_BY_APARTMENT_FOR_LOC_URL = BASE_URL + "ajax/getNearByProjectsForLocality?lt=";
    public static final String SUB_LOCALITY_URL = BASE_URL + "ajax/getSubLocalityEstm?";
    public static final String SUBMIT_POLL_RESPONSE_URL = BASE_URL + "ajax/submitPollResponse?";
    public static final String POLL_DETAILS_URL = BASE_URL + "ajax/getGenericAPIResults?";
    public static final String GET_TOTAL_SEARCH_URL = BASE_URL + "ajax/getTotalSearchesForUser?";


}
