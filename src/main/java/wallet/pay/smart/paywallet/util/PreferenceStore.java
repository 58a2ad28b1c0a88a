/*
 * Wraps the app's private SharedPreferences file, named by AppConstants.appName, with a getter and
 * setter per stored profile, session and payment value, plus static helpers for numbers and
 * strings. Setters write with commit(), which finishes the disk write before returning and so
 * blocks the calling thread. String getters go through getString, which yields
 * AppConstants.emptyString for absent keys; getNetworkType and getPaymentMode supply their own
 * defaults. hash and buildKey turn text into hex digests with an algorithm whose name comes from a
 * string resource.
 */
package wallet.pay.smart.paywallet.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

import wallet.pay.smart.paywallet.R;

public final class PreferenceStore {

    /**
     * Starts empty and is overwritten from a resource on every hash call; nothing else reads it.
     */
    String hashAlgorithm = "";
    /**
     * These strings are the keys inside the preferences file; changing one leaves values saved
     * under the old string unreachable.
     */
    String userIdKey = "userId";
    String mailIdKey = "mailId";
    String nameKey = "Name";
    public String tokenKey = "token";
    public String passwordKey = "password";
    String mobileKey = "Obile";
    public String isLoginKey = "isLogin";
    String imeiKey = "imdevice";
    String simDeviceKey = "simdevice";
    public String modelKey = "model";
    public String androidIdKey = "androidids";
    public String extrasKey = "extras";
    String bloodGroupKey = "blood_group";
    String todayDateKey = "today_date";
    String currentDateKey = "current_date";
    String codeKey = "code";
    String networkTypeKey = "network_type";
    String imgUrlKey = "img_url";
    String genderKey = "gender";
    String addressKey = "address";
    String dobKey = "dob";
    public String sessionIdKey = "session_id";
    public String customerCareMobileKey = "customercare_mobile";
    public String customerEmailKey = "customer_email";
    String groupIdKey = "group_id";
    String isActiveKey = "is_active";
    String subGroupIdKey = "sub_group_id";
    String paytmMaxLimitKey = "paytm_max_limit";
    String paytmMaxLimitUg1Key = "paytm_max_limit_ug1";
    String paymentModeKey = "payment_mode";
    String commPaytmKey = "comm_paytm";
    /**
     * Public keys let callers read through getString directly; the total balance and total unpaid
     * amount, for instance, have setters here but no getters.
     */
    public String totalBalanceKey = "total_balance";
    String totalPaidKey = "total_paid";
    public String totalUnpaidKey = "total_unpaid";
    public String paymentDayMsgHindiKey = "payment_day_msg_hindi";
    public String paymentDayMsgEngKey = "payment_day_msg_eng";
    public String todayOfferAppKey = "today_offer_app";
    public String offerAppNoteEngKey = "offer_app_note_eng";
    public String offerAppNoteHindiKey = "offer_app_note_hindi";

    public SharedPreferences preferences;
    public Context context;

    /**
     * MODE_PRIVATE limits the file to this app, and every PreferenceStore opens the same file by
     * name, so writes through one instance are visible through all others.
     */
    public PreferenceStore(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);
    }

    /**
     * Parses both strings as ints and clamps a negative difference to zero: ("10", "3") gives 7,
     * ("3", "10") gives 0. An empty, non-numeric or out-of-range argument throws
     * NumberFormatException.
     */
    public static int differenceOrZero(String a, String b) {

        int num = Integer.parseInt(a) - Integer.parseInt(b);

        if (num < 0) {
            num = 0;
        }

        return num;

    }

    /**
     * Picks len characters from str independently and with replacement, so characters may repeat
     * and the result need not be a substring. It returns "" unless str is strictly longer than
     * len: ("abc", 2) may give "ca" or "aa", while ("ab", 2) gives "". A null str throws.
     */
    public static String randomSample(String str, int len) {

        String res = "";

        if (str.toString().length() > len) {

            Random r = new Random();
            char[] chars = str.toString().toCharArray();

            for (int i = 0; i < len; i++) {
                char c = chars[r.nextInt(chars.length)];
                res += c;
            }

        }

        return res;

    }

    /**
     * Returns the first maxLength characters; when substring throws, because source is shorter
     * than maxLength, null, or maxLength is negative, the exception is swallowed and "" comes
     * back. ("abcdef", 3) gives "abc", but ("ab", 3) gives "" rather than "ab".
     */
    public static String truncate(final String source, final int maxLength) {

        String res = "";

        try {

            res = source.substring(0, maxLength);

        } catch (Exception e) {
        }

        return res;

    }

    public final void setTotalUnpaid(String val) {

        preferences.edit().putString(totalUnpaidKey, val).commit();

    }

    public final void setNetworkType(String val) {

        preferences.edit().putString(networkTypeKey, val).commit();

    }

    public final void setImgUrl(String val) {

        preferences.edit().putString(imgUrlKey, val).commit();

    }

    public final void setGender(String val) {

        preferences.edit().putString(genderKey, val).commit();

    }

    public final void setMobile(String val) {

        preferences.edit().putString(mobileKey, val).commit();

    }

    /**
     * Digests str's bytes in the platform default charset and writes each byte as two lowercase
     * hex digits, so the result is twice the digest length. An unknown algorithm name is printed
     * and yields ""; a null str throws NullPointerException, which the catch does not cover.
     */
    public final String hash(String str) {

        String result = "";

        try {

            hashAlgorithm = context.getString(R.string.my);

            MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
            md.update(str.getBytes());
            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();

            for (byte aDigest : digest) {
                // Masking with 0xFF maps a negative byte into 0..255; without it byte -1 would
                // print as ffffffff instead of ff.
                String hex = Integer.toHexString(0xFF & aDigest);
                // Pads single-digit values, so byte 10 becomes 0a and every byte takes exactly two
                // characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }

            result = hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return result;

    }

    public final void setPaymentMode(int val) {

        preferences.edit().putInt(paymentModeKey, val).commit();

    }

    public final void setLogin(Boolean val) {

        this.preferences.edit().putBoolean(this.isLoginKey, val).commit();

    }

    /**
     * A stored type of "0" admits any argument; otherwise the argument must equal the stored type,
     * ignoring case. With nothing stored the type reads "2", so only "2" passes. A null argument
     * throws unless the stored type is "0".
     */
    public final boolean isNetworkTypeAllowed(String networkType) {

        return getNetworkType().equalsIgnoreCase("0") || networkType.equalsIgnoreCase(getNetworkType());

    }

    /**
     * Absent keys read as AppConstants.emptyString, never null. A key holding a non-string value,
     * such as paymentModeKey, which setPaymentMode stores as an int, makes this throw
     * ClassCastException.
     */
    public final String getString(String key) {

        return preferences.getString(key, AppConstants.emptyString);

    }

    public final void setOfferAppNoteEng(String val) {

        preferences.edit().putString(offerAppNoteEngKey, val).commit();

    }

    public final String getIsActive() {

        return getString(isActiveKey);

    }

    public final String getGroupId() {

        return getString(groupIdKey);

    }

    public final void setOfferAppNoteHindi(String val) {

        preferences.edit().putString(offerAppNoteHindiKey, val).commit();

    }

    /**
     * Splits code on hyphens and hashes the second segment, the last segment and key, joined. For
     * code "a-b-c" and key "k" it hashes "bck"; for "a-b" the second and last segments are the
     * same, giving "bbk". A code without a hyphen throws ArrayIndexOutOfBoundsException.
     */
    public final String buildKey(String code, String key) {

        String[] arr = code.split("-");
        return hash(arr[1] + arr[arr.length - 1] + key);

    }

    public final String getSubGroupId() {

        return getString(subGroupIdKey);

    }

    public final void setTodayOfferApp(String val) {

        preferences.edit().putString(todayOfferAppKey, val).commit();

    }

    public final String getToken() {

        return getString(tokenKey);

    }

    public final void setPaymentDayMsgHindi(String val) {

        preferences.edit().putString(paymentDayMsgHindiKey, val).commit();

    }

    public final String getUserId() {

        return getString(userIdKey);

    }

    public final void setPaymentDayMsgEng(String val) {

        preferences.edit().putString(paymentDayMsgEngKey, val).commit();

    }

    public final String getMailId() {

        return getString(mailIdKey);

    }

    public final void setIsActive(String val) {

        preferences.edit().putString(isActiveKey, val).commit();

    }

    public final String getName() {

        return getString(nameKey);

    }

    public final void setGroupId(String val) {

        preferences.edit().putString(groupIdKey, val).commit();

    }

    public final String getAddress() {

        return getString(addressKey);

    }

    public final void setSubGroupId(String val) {

        preferences.edit().putString(subGroupIdKey, val).commit();

    }

    public final String getDob() {

        return getString(dobKey);

    }

    public final void setBloodGroup(String val) {

        preferences.edit().putString(bloodGroupKey, val).commit();

    }

    public final String getBloodGroup() {

        return getString(bloodGroupKey);

    }

    public final String getImeiDevice() {

        return getString(imeiKey);

    }

    public final void setCustomerEmail(String val) {

        preferences.edit().putString(customerEmailKey, val).commit();

    }

    public final String getAndroidIds() {

        return getString(androidIdKey);

    }

    public final void setCustomerCareMobile(String val) {

        preferences.edit().putString(customerCareMobileKey, val).commit();

    }

    public final String getCurrentDate() {

        return getString(currentDateKey);

    }

    public final void setUserId(String val) {

        preferences.edit().putString(userIdKey, val).commit();

    }

    public final String getCode() {

        return getString(codeKey);

    }

    public final void setMailId(String val) {

        preferences.edit().putString(mailIdKey, val).commit();

    }

    public final String getPaytmMaxLimit() {

        return getString(paytmMaxLimitKey);

    }

    public final void setName(String val) {

        preferences.edit().putString(nameKey, val).commit();

    }

    public final int getPaymentMode() {

        return preferences.getInt(paymentModeKey, 0);

    }

    public final void setAddress(String val) {

        preferences.edit().putString(addressKey, val).commit();

    }

    public final String getCommPaytm() {

        return getString(commPaytmKey);

    }

    public final void setDob(String val) {

        preferences.edit().putString(dobKey, val).commit();

    }

    /**
     * Defaults to "2" rather than the empty string when unset, which decides the result of
     * isNetworkTypeAllowed before a type is first saved.
     */
    public final String getNetworkType() {

        return preferences.getString(networkTypeKey, "2");

    }

    public final void setImeiDevice(String val) {

        preferences.edit().putString(imeiKey, val).commit();

    }

    public final String getImgUrl() {

        return getString(imgUrlKey);

    }

    public final void setSessionId(String val) {

        preferences.edit().putString(sessionIdKey, val).commit();

    }

    /**
     * Only codes "1" and "2" map to labels; anything else, including an unset gender, gets the
     * fallback text.
     */
    public final String getGenderText() {

        return (getString(genderKey).equalsIgnoreCase("1")) ? "Male" : (getString(
                genderKey).equalsIgnoreCase("2")) ? "Female" : "not decited";

    }

    public final void setTodayDate(String val) {

        preferences.edit().putString(todayDateKey, val).commit();

    }

    public final String getMobile() {

        return getString(mobileKey);

    }

    public final void setCurrentDate(String val) {

        preferences.edit().putString(currentDateKey, val).commit();

    }

    public final void setCode(String val) {

        this.preferences.edit().putString(this.codeKey, val).commit();

    }

    public final void setPaytmMaxLimit(String val) {

        preferences.edit().putString(paytmMaxLimitKey, val).commit();

    }

    public final void setPaytmMaxLimitUg1(String val) {

        preferences.edit().putString(paytmMaxLimitUg1Key, val).commit();

    }

    public final void setCommPaytm(String val) {

        preferences.edit().putString(commPaytmKey, val).commit();

    }

    public final void setTotalBalance(String val) {

        preferences.edit().putString(totalBalanceKey, val).commit();

    }

    public final void setTotalPaid(String val) {

        preferences.edit().putString(totalPaidKey, val).commit();

    }

    /**
     * The profile counts as complete when the address, date of birth and gender are all stored.
     */
    public final boolean isProfileComplete() {

        // Missing keys read as the empty string through getString, so each check fails for an
        // unset field; a value of only spaces still counts as stored.
        return !getAddress().equals("") && !getDob().equals("") && !getString(genderKey).equals("");

    }

    public final String getSessionId() {

        return getString(sessionIdKey);

    }

    /**
     * A non-empty id equal to the session id stored at login is valid.
     */
    public final boolean isSessionValid(String sessionId) {

        // The empty check runs before the comparison because, with no session stored, getSessionId
        // also returns the empty string and an empty argument would otherwise match.
        return sessionId != null && !sessionId.equals("") && sessionId.equals(getSessionId());

    }

    public final String sessionMessage() {

        return "Your session has expired. Please log in again.";

    }

}
