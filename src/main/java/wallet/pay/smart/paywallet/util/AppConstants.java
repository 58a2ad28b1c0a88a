/*
 * Holds the app's shared strings: key names, database naming, and server endpoint URLs formed by
 * appending a path to baseUrl. Every field is public, static and not final, so any class can
 * reassign one, yet the URL fields are computed only once, when the class initializes. appName
 * also names the preferences file that PreferenceStore opens, and emptyString is what
 * PreferenceStore.getString returns for an absent key.
 */
package wallet.pay.smart.paywallet.util;

public final class AppConstants {

    public static String appName = "RateADish";
    public static String emptyString = "";
    // The server address comes from the system property paywallet.baseUrl (default: this machine).
    public static String baseUrl = System.getProperty("paywallet.baseUrl", "http://localhost:8080/");
    public static String blankString = "";
    public static String providerAuthority = "wallet.smart.paywallet.master";
    public static String rowIdKey = "_Id";

    public static String taskIdKey = "task_id";
    public static String appIdKey = "app_id";
    public static String productIdKey = "product_id";

    public static String defaultCode = "5";
    public static String taskNameKey = "task_name";
    public static String packageNameKey = "package_name";
    public static String taskAmountKey = "task_amount";
    public static String totalClickKey = "total_click";
    public static String totalImpressionsKey = "total_impressions";
    public static String totalDownloadKey = "total_download";
    public static String remainClickKey = "remain_click";
    public static String remainImpressionsKey = "remain_impressions";
    public static String remainDownloadKey = "remain_download";
    public static String altCode = "4";
    public static String taskDateKey = "task_date";
    public static String isDoneKey = "is_done";
    public static String isSubmitKey = "is_submit";
    public static String impressionFlagKey = "impression_flag";
    public static String bannerFlagKey = "banner_flag";
    public static String fullScreenAddKey = "full_screen_add";
    public static String bannerAddKey = "banner_add";
    public static String videoAddKey = "video_add";
    public static String viewSecKey = "view_sec";
    public static String clickSecKey = "click_sec";
    public static String appIconKey = "app_icon";
    /**
     * tableName, databaseName and databaseVersion give the local database's table name, file name
     * and version number.
     */
    public static String tableName = "skey";
    public static String isValKey = "isval";
    public static String databaseName = "skeyd.db";
    public static int databaseVersion = 1;
    public static String tokenKeyName = "token";
    public static String versionCodeKey = "version_code";
    public static String nameKeyName = "name";
    public static String genderKeyName = "gender";
    public static String passwordKeyName = "password";
    public static String loginKey = "login";
    public static String offerDateKey = "offer_date";
    public static String playScreenKey = "play_screen";
    public static String fileNameKey = "file_name";
    public static String networkTypeKeyName = "network_type";
    public static String bloodGroupKeyName = "blood_group";
    public static String valueA = "A";
    public static String amountKey = "amount";
    public static String paymentTypeKey = "payment_type";
    public static String stateNameKey = "state_name";
    public static String cityNameKey = "city_name";
    /**
     * Key strings do not always read like their field names, as here and with ifscCodeKey; the
     * value, not the field name, is the key actually used, so renaming a field changes nothing but
     * editing a value changes the key.
     */
    public static String buyerNameKey = "bayer_name";
    public static String operatorKey = "operator";
    public static String extrasKeyName = "extras";
    public static String rechargeTypeKey = "recharge_type";
    public static String dthCustomerIdKey = "dth_customer_id";
    public static String bankNameKey = "bank_name";
    public static String accountNumberKey = "ac_no";
    public static String ifscCodeKey = "isfc_code";
    public static String branchNameKey = "branch_name";
    public static String accountHolderKey = "ac_holder";
    public static String addressKeyName = "address";
    public static String pincodeKey = "pincode";
    /**
     * Holds the same string as addressKeyName, so both fields name one and the same key.
     */
    public static String addressAltKey = "address";
    public static String dobKeyName = "dob";

    public static String shoppingKey = "shopping";

    public static String referCodeKey = "reffer_code";
    public static String todayDateKeyName = "today_date";
    public static String userIdKeyName = "userid";


    public static String subGroupIdKeyName = "sub_group_id";
    /**
     * Equal to isDoneKey, so the two fields are interchangeable.
     */
    public static String isDoneFlagKey = "is_done";

    public static String offerKey = "offer";

    /**
     * Each URL is fixed when the class initializes; assigning a new baseUrl afterwards leaves all
     * of these pointing at the old server. For example, loginUrl is the base followed by "login",
     * with no extra slash added.
     */
    public static String checkLoginUrl = baseUrl + "check_login";
    public static String registerUrl = baseUrl + "register";
    public static String loginUrl = baseUrl + "login";
    public static String editProfileUrl = baseUrl + "edit_profile";
    public static String sendInquiryUrl = baseUrl + "send_inquiry";
    public static String getInquiryUrl = baseUrl + "get_inquiry";
    public static String howToUseUrl = baseUrl + "how_to_use";
    public static String getNewsUrl = baseUrl + "get_news";
    public static String getTeamUrl = baseUrl + "get_team";
    public static String getPaytmBarcodeUrl = baseUrl + "get_paytm_barcode";
    public static String uploadPaytmImgUrl = baseUrl + "upload_paytm_img";
    public static String getRatingsUrl = baseUrl + "get_ratings";
    public static String uploadRatingsImgUrl = baseUrl + "upload_ratings_img";
    public static String getProductsUrl = baseUrl + "get_products";
    public static String productDetailsUrl = baseUrl + "product_details";
    public static String getPaymentOptionsUrl = baseUrl + "get_payment_options";
    public static String getBalanceUrl = baseUrl + "get_balance";
    public static String getSettlementsUrl = baseUrl + "get_settlements";
    public static String paymentRequestUrl = baseUrl + "payment_request";
    public static String shoppingRequestUrl = baseUrl + "shopping_request";
    public static String getTaskUrl = baseUrl + "get_task";
    public static String saveTaskUrl = baseUrl + "save_task";
    public static String getAlertUrl = baseUrl + "get_alert";
    public static String getNotificationUrl = baseUrl + "get_notification";
    public static String getOfferAppUrl = baseUrl + "get_offer_app";
    public static String offerSubmitUrl = baseUrl + "offer_submit";
    public static String offerAppListUrl = baseUrl + "offer_app_list";

}
