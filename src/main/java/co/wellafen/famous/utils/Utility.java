/*
 * Static helpers used across the app: text and number formatting (case, spaces, phone numbers,
 * currency with bold and heart-icon spans), date and elapsed-time strings, great-circle distance,
 * snackbar messages, image loading with theme-color placeholders, and intents that move between
 * activities. Several helpers reach the application context and the user manager through
 * CoreServices, so that layer must be set up before they are called. A few static fields are
 * filled on first use and then reused: screen size, a text line height, the heart drawable, and a
 * flag that picks which activity sits under the profile screens. The balance helpers run as a
 * chain: refreshVault writes the balances, then runs a one-off animation that is gated by state
 * kept in UserManager.
 */
package co.wellafen.famous.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import co.wellafen.famous.FamousApplication;
import co.wellafen.famous.R;
import co.wellafen.famous.activity.RootActivity;
import co.wellafen.famous.activity.TabActivity;
import co.wellafen.famous.activity.notification.NotiActivity;
import co.wellafen.famous.activity.profile.ProfileActivity;
import co.wellafen.famous.activity.store.StoreActivity;
import co.wellafen.famous.extension.FamousBoldSpan;
import co.wellafen.famous.extension.FamousTextView;
import co.wellafen.famous.extension.MyFadeInBitmapDisplayer;
import co.wellafen.famous.managers.ImageLoaderManager;
import co.wellafen.famous.managers.UserManager;
import co.wellafen.famous.network.BusProvider;
import co.wellafen.famous.network.calls.FavesPaginateStore;
import co.wellafen.famous.network.calls.LeaderBoardPaginateStore;
import co.wellafen.famous.network.data.Me;
import co.wellafen.famous.network.event.ApiEvent;
import co.wellafen.famous.service.CoreServices;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. The cached fields below are filled on the first call that needs them. No
 * code here ever clears them.
 */
public class Utility {

    /**
     * Removes only the ASCII space character; tabs and other whitespace stay. When no space is
     * found, the same string instance comes back. Otherwise the segments between spaces are
     * joined, so "a b  c" becomes "abc". A null argument throws at the first indexOf.
     */
    public static String removeSpaces(String s) {
        int firstPossibleSpaceFound = s.indexOf(' ');

        if (firstPossibleSpaceFound != -1) {
            int currentIndex = 0;
            int strLength = s.length();
            StringBuilder sb = new StringBuilder(strLength);

            while (firstPossibleSpaceFound != -1) {
                // Two spaces in a row give an empty segment here, which appends nothing.
                sb.append(s.substring(currentIndex, firstPossibleSpaceFound));
                currentIndex = firstPossibleSpaceFound + 1;
                firstPossibleSpaceFound = s.indexOf(' ', firstPossibleSpaceFound + 1);
            }

            // Appends the tail after the last space. The tail is skipped when the string ends in a
            // space.
            if (currentIndex != strLength) {
                sb.append(s.substring(currentIndex, strLength));
            }

            s = sb.toString();
        }

        return s;
    }

    /**
     * Finds the design library's snackbar text view by id, turns its text white, and shows the
     * snackbar.
     */
    private static void changeToastColor(Snackbar snackbar) {
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(FamousApplication.getApplication().getResources().getColor(R.color.white));
        snackbar.show();
    }

    /**
     * The duration goes straight to Snackbar.make, so it takes the Snackbar LENGTH_ constants.
     */
    public static void toastStatus(View view, String msg, int duration) {
        Snackbar snackbar = Snackbar.make(view, msg, duration);
        changeToastColor(snackbar);
        snackbar.show();
    }

    public static void toastStatus(View view, String msg) {
       Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        changeToastColor(snackbar);
        snackbar.show();
    }

    public static String formatPhoneNumber(String phoneNumber) {
        return PhoneNumberUtils.formatNumber(phoneNumber);
    }

    /**
     * msgId is a string resource id that Snackbar resolves itself.
     */
    public static void toastStatus(View view, int msgId) {

        Snackbar snackbar = Snackbar.make(view, msgId, Snackbar.LENGTH_LONG);
        changeToastColor(snackbar);
        snackbar.show();
    }

    /**
     * A null input gives the literal "{}". Text that does not parse as a JSON object, including a
     * JSON array, comes back unchanged. Anything else is re-serialized with a four-space indent.
     */
    public static String prettifyJsonString(String str) {
        if (str == null) {
            str = "{}";
        } else {
            JSONObject jObject;
            try {
                jObject = new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
                return str;
            }

            String prettyJson = null;
            if (jObject != null) {
                try {
                    prettyJson = jObject.toString(4);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (prettyJson != null) {
                str = prettyJson;
            }
        }

        return str;
    }

    /**
     * Prefixes the telephony device id with its kind: ESN for CDMA, IMEI for GSM. PHONE_TYPE_NONE
     * returns a fixed marker and never reads the id. Any other phone type, such as SIP, throws a
     * RuntimeException. Reading the id needs the phone-state permission.
     */
    public static String getDeviceId(TelephonyManager telephonyManager) {
        int phoneType = telephonyManager.getPhoneType();

        switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "ESN:" + telephonyManager.getDeviceId();
            case TelephonyManager.PHONE_TYPE_GSM:
                return "IMEI:" + telephonyManager.getDeviceId();
            case TelephonyManager.PHONE_TYPE_NONE:
                return "EMULATOR";
            default:
                throw new RuntimeException("Only implemented for GSM.");
        }
    }

    /**
     * Eight digits in year, month, day order, in the device's default time zone. Locale.US keeps
     * the digits ASCII.
     */
    public static String getTodayDateStr() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * Other values, such as 2 or 0, leave the calendar at today. The formatted date is logged
     * before it is returned.
     */
    public static String getStopTimesDate(int differenceInDates){
        Calendar cal = Calendar.getInstance();
        // Only a shift of one day forward or back is applied
        if(differenceInDates==1 || differenceInDates==-1) {
            cal.add(Calendar.DATE,differenceInDates);
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Logging.log("STOPTIMES DATE IS "+sdf.format(cal.getTime()));
        return sdf.format(cal.getTime());
    }

    /**
     * Fourteen digits, year through seconds, using a 24-hour clock in the default time zone.
     */
    public static String getTodayDateTimeStr() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        return sdf.format(cal.getTime());
    }

    /**
     * Always gives the English weekday name, whatever the device locale. The default branch is
     * never reached for a valid Calendar day.
     */
    public static String getTodayDayInStr() {
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        String resultDay = "";
        switch (day) {
            case Calendar.SUNDAY:
                resultDay = "Sunday";
                break;
            case Calendar.MONDAY:
                resultDay = "Monday";
                break;
            case Calendar.TUESDAY:
                resultDay = "Tuesday";
                break;
            case Calendar.WEDNESDAY:
                resultDay = "Wednesday";
                break;
            case Calendar.THURSDAY:
                resultDay = "Thursday";
                break;
            case Calendar.FRIDAY:
                resultDay = "Friday";
                break;
            case Calendar.SATURDAY:
                resultDay = "Saturday";
                break;
            default:
                resultDay = "Sunday";
                break;
        }
        return resultDay;
    }

    /**
     * The whole string is lowercased first (default locale). Then the first letter or digit after
     * the start, whitespace, or one of . : \ / - ' is uppercased. So "hELLO o'neil-smith" becomes
     * "Hello O'Neil-Smith". A leading digit uses up the capital, so "3rd street" becomes "3rd
     * Street".
     */
    public static String capitalizeString(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        boolean found = false;
        for (int i = 0; i < chars.length; i++) {
            if (!found && Character.isLetterOrDigit(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
                found = true;
            } else if (Character.isWhitespace(chars[i]) || chars[i] == '.' || chars[i] == ':'
                    || chars[i] == '\\' || chars[i] == '/' || chars[i] == '-' || chars[i] == '\'') {
                // After whitespace or a separator, the next letter or digit is capitalized.
                found = false;
            }
        }
        return String.valueOf(chars);
    }

    /**
     * Lowercasing first and then uppercasing every letter gives the same letters as a plain
     * uppercase. Non-letters are left alone.
     */
    public static String convertStringToAllCaps(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i])) {
                chars[i] = Character.toUpperCase(chars[i]);
            }
        }
        return String.valueOf(chars);
    }

    /**
     * The result is the default-locale lowercase of the input. The loop changes nothing more,
     * because every letter is already lowercase.
     */
    public static String convertStringToLowerCase(String string) {
        char[] chars = string.toLowerCase().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isLetter(chars[i])) {
                chars[i] = Character.toLowerCase(chars[i]);
            }
        }
        return String.valueOf(chars);
    }

    /**
     * lastRefreshTime is in epoch milliseconds. The test is strictly greater, so an age equal to
     * CACHE_EXPIRY_TIME still counts as fresh. A time of 0 reads as expired.
     */
    public static boolean hasCacheExpired(long lastRefreshTime) {
        return (System.currentTimeMillis() - lastRefreshTime) > Constants.CACHE_EXPIRY_TIME;
    }

    /**
     * Short weekday name followed by month-day-year. The format has no explicit locale, so the
     * weekday follows the device language.
     */
    public static String getCurrentDayInStr() {

        DateFormat dateFormat = new SimpleDateFormat("EE MM-dd-yyyy");
        Calendar cal = Calendar.getInstance();
        String dateStr = dateFormat.format(cal.getTime());
        return dateStr;

    }

    /**
     * Time of day on a 24-hour clock in the default time zone.
     */
    public static String getCurrentTimeInStr() {
        DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        String dateStr = dateFormat.format(cal.getTime());
        return dateStr;

    }

    /**
     * Milliseconds are truncated to whole minutes, so 59,999 gives "Now" and 150,000 gives "2
     * mins". A negative input, or more than 120 minutes, gives an empty string. Exactly 120
     * minutes still shows "120 mins".
     */
    public static String convertMilisIntoMinutes(long mili) {
        if (mili < 0)
            return "";

        int min = (int) (mili / (1000 * 60));
        if (min > 120)
            return "";
        String res = "";
        if (min == 1) {
            res = Integer.toString(min) + " min";
        } else if (min == 0) {
            res = "Now";

        } else {
            res = Integer.toString(min) + " mins";
        }

        return res;
    }
    
    /**
     * Only 0 and 1 are treated specially. Every other value, negative ones included, gets the
     * plural suffix, as in "-3 mins".
     */
    public static String getPredictionString(int minute){
    	String res;
    	
    	if (minute == 0) {
            res = "Now";
        } else if (minute == 1) {
            res = minute + " min";
        } else {
            res = minute + " mins";
        }
    	
    	return res;
    }

    /**
     * Splits the gap into days, then hours, then minutes, subtracting each unit before taking the
     * next. Seconds are never appended. Example: 90,061,000 ms is 1 day, 1 hr, 1 min and 1 s, and
     * gives "1 Days 1 hr 1 min " with a trailing space. A gap under a minute, or a negative gap,
     * gives "Now".
     */
    public static String calculateDifferenceBetweenTs(long start_date, long end_date) {

        long different = end_date - start_date;

        long days = TimeUnit.MILLISECONDS.toDays(different);
        different -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(different);
        different -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(different);
        different -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(different);

        StringBuilder sb = new StringBuilder(64);
        if (days > 0) {
            sb.append(days);
            sb.append(" Days ");
        }
        if (hours > 0) {
            sb.append(hours);
            if (hours > 1)
                sb.append(" hrs ");
            else
                sb.append(" hr ");
        }
        if (minutes > 0) {
            sb.append(minutes);
            if (minutes > 1)
                sb.append(" mins ");
            else
                sb.append(" min ");
        }
        if (sb.toString().length() == 0) {
            return "Now";
        }
        return (sb.toString());
    }

    /**
     * Uses the same breakdown, but shows only the largest non-zero unit. 90,061,000 ms gives "1d"
     * and 3,000,000 ms gives "50m". Anything under a minute, or an end before the start, gives
     * "now".
     */
    public static String simpleDifferenceBetweenTs(long start_date, long end_date) {

        long different = end_date - start_date;

        long days = TimeUnit.MILLISECONDS.toDays(different);
        different -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(different);
        different -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(different);
        different -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(different);

        StringBuilder sb = new StringBuilder(64);
        if (days > 0) {
            sb.append(days);
            sb.append("d");
        } else if (hours > 0) {
            sb.append(hours);
            sb.append("h");
        } else if (minutes > 0) {
            sb.append(minutes);
            sb.append("m");
        } else {
            sb.append("now");
        }
        return (sb.toString());
    }

    public static String getTimeDifferenceToNow(double inputTimestamp) {
        // The cast happens before the multiply, so fractional seconds are dropped: 1.9 becomes
        // 1000 ms. The input is in epoch seconds.
        long timeStamp = (long) inputTimestamp * 1000;
        return simpleDifferenceBetweenTs(timeStamp, System.currentTimeMillis());
    }

    /**
     * Haversine great-circle distance on a sphere with the Radius below. Example: two points one
     * degree of latitude apart on the same meridian give a of about 7.615e-5. The central angle c
     * is then 0.017453 rad, which is about 111,195 m.
     */
    public static double distanceBetweenPointsInMeters(LatLng src, double dstLat, double dstLon) {
        double lat1 = src.latitude;
        double lat2 = dstLat;
        double lon1 = src.longitude;
        double lon2 = dstLon;

        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double sindLat = Math.sin(dLat / 2);
        double sindLon = Math.sin(dLon / 2);
        // a is the square of half the chord between the points, in unit-sphere terms.
        double a = sindLat * sindLat + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * sindLon * sindLon;
        // c is the central angle in radians. Multiplying by the radius turns it into meters.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = Radius * c;
        return distance;
    }

    // Earth radius in meters
    private static double Radius = 6371000;

    /**
     * Same haversine steps as the overload above, with the destination given as a LatLng.
     */
    public static double distanceBetweenPointsInMeters(LatLng src, LatLng dest) {
        double lat1 = src.latitude;
        double lat2 = dest.latitude;
        double lon1 = src.longitude;
        double lon2 = dest.longitude;

        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double sindLat = Math.sin(dLat / 2);
        double sindLon = Math.sin(dLon / 2);
        double a = sindLat * sindLat + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * sindLon * sindLon;
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = Radius * c;
        return distance;
    }

    /**
     * The mile factor is 1609 m, so the converted values use that rounded figure.
     */
    public static final double metersOfMile = 1609.0;
    public static final double metersOfKM = 1000.0;

    /**
     * isUSCountry is fixed at true here, so the distance is always divided into miles and labelled
     * "mi".
     */
    public static String getDistanceFromGivenLocationLocaleBased(Context ctx, LatLng my_location_state, LatLng giver_location_state) {
        boolean isUSCountry = true;
        double distance = 0.0;
        distance = distanceBetweenPointsInMeters(my_location_state, giver_location_state);
        if (isUSCountry)
            distance /= metersOfMile;
        else
            distance /= metersOfKM;

        return getDistanceString(distance, isUSCountry);
    }

    /**
     * Only the unit label follows DeviceInfo.isInternationalDevice. The number itself is formatted
     * as given, with no conversion.
     */
    public static String getDistanceString(Context ctx, double distance_mile_score) {
        boolean isUSCountry = DeviceInfo.isInternationalDevice(ctx) ? false : true;
        return getDistanceString(distance_mile_score, isUSCountry);
    }

    /**
     * Values below 0.01 give "nearby". Every other value, including ones near 1, is printed to one
     * decimal place with the unit, so 2.345 becomes "2.3 mi". String.format uses the default
     * locale, so the decimal mark may be a comma.
     */
    private static String getDistanceString(double distance_score, boolean isUSCountry) {
        String rankStr = "";
        if (distance_score < 0.01) {
            rankStr = "nearby";
        } else if (distance_score > 0.95 && distance_score < 1.05) {
            rankStr = isUSCountry ? String.format("%.1f mi", distance_score) : String.format("%.1f km", distance_score);
        } else {
        	rankStr = isUSCountry ? String.format("%.1f mi", distance_score) : String.format("%.1f km", distance_score);
        }
        return rankStr;
    }

    /**
     * URLEncoder does form encoding, where a space becomes '+'. The replace turns those into %20,
     * while a literal '+' is already %2B and is untouched. So "a b+c" gives "a%20b%2Bc". If
     * encoding throws, the result is an empty string.
     */
    public static String encodeUrl(String url) {
        String value = "";
        try {
            value = URLEncoder.encode(url, "utf-8");
            value = value.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Parses the markup and keeps only its text, with entities such as &amp; decoded.
     */
    public static String stripHtml(String s){
        return Html.fromHtml(s).toString();
    }


    /**
     * True only when an active network exists and reports itself connected. This needs the
     * network-state permission.
     */
    public static boolean isNetworkAvailable(Activity act) {
        ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        return isConnected;
    }

    /**
     * Returns an empty string if the app's own package cannot be looked up.
     */
    public static String getVersionName(Context ctx) {
        String version = "";

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            version = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Falls back to 1000 when the package lookup fails.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 1000;

        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * NEW_TASK lets the store app open in its own task, apart from this activity's stack.
     */
    public static void launchGooglePlayStore(Activity act) {
        Intent launchAndroidMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=co.wellafen"));
        launchAndroidMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(launchAndroidMarket);

    }

    /**
     * time must be "HH:mm:ss". It is joined to today's date in the default time zone and compared
     * with now, and a time equal to now counts as later. A string that does not parse gives false.
     */
    public static boolean isGreaterThanCurrentTime(String time) {
        boolean res = false;
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat localTimeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat localDatesdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = localDatesdf.format(new Date(System.currentTimeMillis()));

        try {
            long localTime = localTimeSdf.parse(currentDate + " " + time).getTime();
            if (localTime >= currentTime) {
                res = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Takes epoch seconds and formats them as HH:mm:ss in the device's local time zone.
     */
    public static String getLocalTimeFromUTC(long timeInSeconds) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(timeInSeconds * 1000);
    }

    /**
     * The input is in epoch seconds and is scaled to milliseconds before the compare. Equal counts
     * as later.
     */
    public static boolean isGreaterThanCurrentTime(long time_in_seconds) {
        long currentTime = System.currentTimeMillis();
        return (time_in_seconds * 1000) >= currentTime;
    }

    /**
     * Both the last collection time and the recharge gap are in seconds. The app config and
     * me.bonus must already be loaded, or this throws.
     */
    public static boolean isDailyBonusReady(Me me) {
        int bonus_gap_time = CoreServices.getUserManager().getAppConfig().bonus_recharge_time;
        double bonus_collected_time = me.bonus.last_collection_time;
        double current_time = System.currentTimeMillis() / 1000.0;

        return (current_time - bonus_collected_time >= bonus_gap_time) ? true : false;
    }

    /**
     * Harvest opens again 300 seconds (five minutes) after the last harvest, which is given in
     * epoch seconds.
     */
    public static boolean isHarvestReady(double inputLastHarvestTime) {
    	double current_time = System.currentTimeMillis() / 1000.0;
    	int harvestRefreshTime = 300;
    	double difference = current_time - inputLastHarvestTime;
    	
    	return (difference >= harvestRefreshTime);
    }

    /**
     * Null and empty count as the same value, so two blanks match. Two non-blank strings are
     * compared ignoring case. One blank and one non-blank never match. A whitespace-only string
     * counts as non-blank.
     */
    public static boolean compareHeadSignString(String input1, String input2) {
        boolean IsInput1Empty = (input1 == null || (input1 != null && input1.length() == 0)) ? true
                : false;
        boolean IsInput2Empty = (input2 == null || (input2 != null && input2.length() == 0)) ? true
                : false;

        boolean isBothEmpty = (IsInput1Empty && IsInput2Empty) ? true : false;

        boolean isBothFull = (!IsInput1Empty && !IsInput2Empty) ? true : false;

        boolean res = false;
        if (isBothEmpty) {
            res = true;
        } else if (isBothFull) {
            res = input1.equalsIgnoreCase(input2);

        } else {
            res = false;
        }

        return res;
    }
    
    /**
     * Passes a null params array through to the varargs overload.
     */
    public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task) {
    	executeAsyncTask(task, (P[])null);
    }
    
	@SuppressWarnings("unchecked")
	public static <P, T extends AsyncTask<P, ?, ?>> void executeAsyncTask(T task, P...params){
		// From Honeycomb on, plain execute() runs tasks one after another on a single serial
		// executor. Using the thread-pool executor lets these tasks run in parallel instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			task.execute(params);
		}		
	}

    /**
     * Turns "HH:mm" or "HH:mm:ss" into 12-hour text with am or pm, and drops the seconds. An hour
     * of 24 or more is cut by 24 once, so "25:30:00" gives "01:30am". "13:45" gives "01:45pm",
     * "12:05" gives "12:05pm", and "00:15" gives "00:15am". A null or blank input gives "". Input
     * without a colon throws, and so does a non-numeric hour.
     */
    @SuppressLint("DefaultLocale")
    public static String getPrettyFormatTime(String time) {
        if (time == null || time.trim().length() == 0)
            return "";
        String[] array = time.split(":");
        String hourInStr = array[0]; // hour
        int hourInInt = Integer.parseInt(hourInStr);
        if (hourInInt >= 24) {
            hourInInt = hourInInt - 24;
        }
        if (hourInInt == 12) {
            hourInStr = String.format(Locale.US, "%s:%spm", Integer.toString(hourInInt), array[1]);
        } else if (hourInInt > 12) {
            hourInInt = hourInInt - 12;
            if (hourInInt < 10) {
                hourInStr = String.format("0%s:%spm", Integer.toString(hourInInt), array[1]);
            } else {
                hourInStr = String.format("%s:%spm", Integer.toString(hourInInt), array[1]);
            }

        } else {
            if (hourInInt < 10) {
                hourInStr = String.format("0%s:%sam", Integer.toString(hourInInt), array[1]);
            } else {
                hourInStr = String.format("%s:%sam", Integer.toString(hourInInt), array[1]);
            }
        }
        return hourInStr;
    }

    public static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only at the start of input, so the whole stream comes back as
        // one token. An empty stream gives "". Bytes are decoded with the default charset.
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }


    /**
     * Uses the system display metrics, with 160 dpi as the base. At 480 dpi, 10 dp gives 30 px.
     */
    public static float fromDpToPixel(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * The inverse of fromDpToPixel, truncated. At 480 dpi, 31 px gives 10.33, which becomes 10.
     */
    public static int fromPixelsToDp(float px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * Returns exactly ten digits, or null. Separators are stripped, then a leading "+1" is
     * removed, or a leading "1" when there are eleven characters. What is left must be ten digits,
     * otherwise the result is null.
     */
    public static String getUSPhoneNumberWithDigitOnly(String input) {
        String res = null;
        input = PhoneNumberUtils.stripSeparators(input);

        if (input != null && input.length() != 0) {
            if (input.startsWith("+1")) {
                input = input.substring(2);
            } else if (input.startsWith("1") && input.length() == 11) {
                input = input.substring(1);
            }

            input = Utility.removeSpaces(input);

            boolean isAllDigit = true;
            for (int i = 0; i < input.length(); i++) {
                if (!Character.isDigit(input.codePointAt(i))) {
                    isAllDigit = false;
                    break;
                }
            }
            if (isAllDigit && input.length() == 10) {
                res = input;
            }
        }

        return res;

    }

    /**
     * DecimalFormat with the default locale adds grouping, so 1234567 becomes "1,234,567" under a
     * US locale.
     */
    public static final String fromLongToCurrencyString(long number) {
        DecimalFormat dFormat = new DecimalFormat();
        String formattedString = dFormat.format(number);

        return formattedString;
    }

    /**
     * One bold span covers the whole formatted number.
     */
    public static final SpannableString fromLongToCurrencyStringWithBold(long number) {
        DecimalFormat dFormat = new DecimalFormat();
        String formattedString = dFormat.format(number);
        SpannableString boldNumber = new SpannableString(formattedString);
        boldNumber.setSpan(new FamousBoldSpan(), 0, boldNumber.length(), 0);
        return boldNumber;
    }

    /**
     * Positive values get an explicit "+". Negatives already carry "-" from the formatter, and
     * zero stays unsigned. So 1500 gives "+1,500" and -20 gives "-20".
     */
    public static final String fromLongToCurrencyStringWithSign(long number) {
        DecimalFormat dFormat = new DecimalFormat();
        String formattedString = dFormat.format(number);
        if (number > 0) {
            formattedString = "+" + formattedString;
        }
        return formattedString;
    }

    /**
     * Builds the bold number, then puts the heart image in front through addHeartImageSpan.
     */
    public static final SpannableStringBuilder fromLongToCurrencyStringWithBoldAndSymbol(long number) {
        DecimalFormat dFormat = new DecimalFormat();
        String formattedString = dFormat.format(number);
        SpannableString boldNumber = new SpannableString(formattedString);
        boldNumber.setSpan(new FamousBoldSpan(), 0, boldNumber.length(), 0);
        return addHeartImageSpan(boldNumber);
    }

    public static final String fromLongToCurrencyStringWithSymbol(long number) {
        DecimalFormat dFormat = new DecimalFormat();
        String formattedString = dFormat.format(number);
        return "§ " + formattedString;
    }

    public static final String fromIntegerToCurrencyString(int number) {
        DecimalFormat dFormat = new DecimalFormat();
        String formattedString = dFormat.format(number);
        return formattedString;
    }
    
    /**
     * Every non-digit is dropped first, letters included. The number is valid with ten digits, or
     * with eleven digits that start with 1.
     */
    public static final boolean isValidPhoneNumber(String phoneNumber) {
    	boolean res = false;
    	if(phoneNumber != null) {
    		String numbersOnly = phoneNumber.replaceAll("[^0-9]", "");
        	int length = numbersOnly.length();
        	
	    	if(length == 10 || (length == 11 && numbersOnly.charAt(0) == '1')) {
	    		res = true;
	    	}
	    }
    	return res;
    }

    /**
     * Shows a dialog only when both the GPS and the network providers are off. An exception from
     * either check leaves that provider counted as disabled. The dialog cannot be cancelled, so
     * the user must choose: the positive button opens the system location settings, and the
     * negative one just closes the dialog.
     */
    public static void verifyLocationServiceEnabled(final Activity act) {
        boolean gps_enabled = false;
        boolean network_enabled = false;
        LocationManager lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);

        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {}

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {}

        if (!gps_enabled && !network_enabled) {
        	new MaterialDialog.Builder(act).title(R.string.dialog_location_disabled_title)
            .content(R.string.msg_error_gps_network_not_enabled).negativeText(R.string.cancel).positiveText(R.string.enable)
            .callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    act.startActivity(myIntent);
				}

				@Override
				public void onNegative(MaterialDialog dialog) { }
            }).cancelable(false).show();

        }
    }

	/**
	 * The theme color is set first, so an image the view showed before does not stay visible while
	 * the new one loads. A null URL leaves only the color. Otherwise the loader shows the same
	 * color while loading, then fades the bitmap in.
	 */
	public static void setImageFromUrl(ImageView imageView, String imageUrl, int theme) {
		ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
		
		int themeColorInt = getThemeColor(theme);
		ColorDrawable drawableColor = new ColorDrawable(themeColorInt);
		imageView.setImageDrawable(drawableColor);
		
		if(imageUrl != null) {
			ImageAware imageAware = new ImageViewAware(imageView, false);
			imageLoader.displayImage(imageUrl, imageAware, getDisplayImageOptionsWithDrawable(drawableColor));
		}
	}
	
	/**
	 * Caches in memory and on disk, and shows the given color drawable while the image loads.
	 */
	private static DisplayImageOptions getDisplayImageOptionsWithDrawable(ColorDrawable colorDrawable) {
		
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(colorDrawable)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new MyFadeInBitmapDisplayer(Constants.FADE_IN_ANIMATION_LENGTH, true, false, false))
		.build();
	}
	
	/**
	 * Same placeholder-then-load steps and the same options as setImageFromUrl.
	 */
	public static void setImageFromUrlWithSizeLimit(ImageView imageView, String imageUrl, int theme, ImageSize targetSize) {
		ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
		
		int themeColorInt = getThemeColor(theme);
		ColorDrawable drawableColor = new ColorDrawable(themeColorInt);
		imageView.setImageDrawable(drawableColor);
		
		if(imageUrl != null){
			ImageAware imageAware = new ImageViewAware(imageView, false);
			imageLoader.displayImage(imageUrl, imageAware, getDisplayImageOptionsWithDrawable(drawableColor));
		}
	}

	/**
	 * Like setImageFromUrl, but the placeholder comes from the light theme palette. The options
	 * are built here and match the shared helper's.
	 */
	public static void setImageLightThemeFromUrl(Context ctx, ImageView imageView, String imageUrl, int theme) {
		ImageLoader imageLoader = ImageLoaderManager.getInstance().getImageLoader();
		
		int themeColorInt = getLightThemeColor(theme);
		ColorDrawable drawableColor = new ColorDrawable(themeColorInt);
		imageView.setImageDrawable(drawableColor);
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(drawableColor)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new MyFadeInBitmapDisplayer(Constants.FADE_IN_ANIMATION_LENGTH, true, false, false))
		.build();
		
		if(imageUrl != null) {
			ImageAware imageAware = new ImageViewAware(imageView, false);
			imageLoader.displayImage(imageUrl, imageAware, options);
		}
	}

	/**
	 * Looks up a theme index in the resource color array. An index at or past the array length
	 * falls back to entry 0. With six colors, theme 9 gives entry 0. A negative index throws.
	 */
	public static int getThemeColor(int theme) {
		Resources res = CoreServices.getApplicationContext().getResources();
		int[] theme_array = res.getIntArray(R.array.theme_colors_array);
		// first theme color is default theme
		int themeColor = theme_array[0];
		if(theme < theme_array.length) {
			themeColor = theme_array[theme];
		}
		return themeColor;
	}
	
	/**
	 * Returns a random index from 0 to length minus 1, not a color value. It is meant to be passed
	 * to getThemeColor.
	 */
	public static int generateRandomThemeColor(){
		Resources res = CoreServices.getApplicationContext().getResources();
		int[] theme_array = res.getIntArray(R.array.theme_colors_array);
		Random randomGenerator = new Random();
		
		return randomGenerator.nextInt(theme_array.length);
	}

	/**
	 * Uses the same fallback to entry 0 as getThemeColor, but reads the light palette array.
	 */
	public static int getLightThemeColor(int theme) {	
		Resources res = CoreServices.getApplicationContext().getResources();
		int[] theme_array = res.getIntArray(R.array.theme_colors_array_light);
		// first theme color is default theme
		int themeColor = theme_array[0];
		if(theme < theme_array.length) {
			themeColor = theme_array[theme];
		}
		return themeColor;
	}


	/**
	 * The country code is uppercased, and a null code stays null.
	 */
	public static String getPhoneNetworkISOCode() {
		TelephonyManager tm = (TelephonyManager) CoreServices.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String countryCode = tm.getNetworkCountryIso();

		return (countryCode != null) ? countryCode.toUpperCase() : null;
	}

    /**
     * Holds the cached screen width and height in pixels. A zero width means it has not been
     * measured yet.
     */
    static int[] mDeviceGeo = new int[2];

    /**
     * Measured once and then reused, so the orientation at the first call stays fixed. The shared
     * array itself is returned, so a caller that writes to it changes the cached values.
     */
    public static int[] getDeviceGeo() {
        if (mDeviceGeo[0] != 0) {
            return mDeviceGeo;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) CoreServices.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);

            mDeviceGeo[0] = dm.widthPixels;
            mDeviceGeo[1] = dm.heightPixels;
            return mDeviceGeo;
        }
    }

    public static final int convertPxToDp(Activity activity, int pixel) {
        // Multiplies by the display density, so 10 becomes 20 at density 2.0.
        return (int) (pixel * activity.getResources().getDisplayMetrics().density);
    }
    
    /**
     * Whitespace-only input counts as empty, and so does null.
     */
    public static boolean isStringNotEmpty(CharSequence input) {
    	return (input != null && input.toString().trim().length() != 0);
    }

    public static int getPurchaseItemWidth(int space) {
		// Takes the screen width divided by 2.3, truncated, then removes the spacing on both
		// sides. At 1080 px wide, 469.56 becomes 469, and with space 8 the result is 453.
		int totalWidth = (int) (getDeviceGeo()[0]/2.3);
		return totalWidth - (space*2);
    }
    
    /**
     * Puts the size suffix just before the last '.', so "avatar.png" with suffix S becomes
     * "avatarS.png". A URL with no dot gives null.
     */
    public static String getTweeterProfileImageUrl(String url, Constants.TwitterAvatarSize profileImageSize){
    	String res = null;
    	int index = url.lastIndexOf(".");
    	if(index < 0) {
    		res = null;
    	} else {
	    	StringBuilder sb = new StringBuilder();
	    	sb.append(url.substring(0, index))
	    	.append(profileImageSize.getSuffix())
	    	.append(url.substring(index));
	    	
	    	res = sb.toString();
    	}
    	
    	return res;
    }
    
    public static String getTweeterBannerUrl(String url, Constants.TwitterBannerSize bannerSize) {
    	return url + bannerSize.getSuffix();
    }
    
    /**
     * Checks whether the native app's package is installed. If it is, the profile opens by user id
     * through its URI scheme. If the lookup throws, the web profile opens by display name instead.
     * Starting from the Application context needs NEW_TASK.
     */
    public static void gotoTwitterPage(String user_id, String user_display_name){
    	Application context = CoreServices.getApplicationContext();
    	try {
  		  context.getPackageManager().getPackageInfo("com.twitter.android", 0);
  		// User is able to open Native Twitter profile - no alert/prompt
  		  
  		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + user_id));
  		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
  		  context.startActivity(intent);
  		} catch (PackageManager.NameNotFoundException nnfe) {
  		// Twitter app not installed, open the profile in the browser
  		  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/" + user_display_name));
		  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  context.startActivity(intent);
  		}
    }
    
    /**
     * The activity's layout must contain the balance and gem text views, and the Me object must be
     * loaded. Hearts get grouped formatting and gems are shown raw. The animation runs after the
     * text is set.
     */
    public static void refreshVault(Activity activity){
    	Me me = CoreServices.getUserManager().getMeObject();
		TextView coin_count = (TextView) activity.findViewById(R.id.txt_balance);  // balance
		TextView gem_count = (TextView) activity.findViewById(R.id.txt_gem);
		coin_count.setText((Utility.fromLongToCurrencyString(me.hearts.balance)));
		gem_count.setText(String.valueOf((me.gems.balance)));
		
		doBalanceAnimation(activity, me);
    }
    
    /**
     * Animates only when a previous balance is stored, the balance has changed, and the done flag
     * is not set. The flag is set before the animation starts, so later refreshes skip it while
     * the flag stays set.
     */
    private static void doBalanceAnimation(final Activity activity, Me me){
    	UserManager userManager = CoreServices.getUserManager();
    	
		long prev_coin_balance = userManager.getPrevCoinBalance();
    	long difference_Bal = me.hearts.balance - prev_coin_balance;
    	if(prev_coin_balance != 0 && difference_Bal != 0 && !userManager.getCoinBalanceAnimationDone()) {
    		userManager.setCoinBalanceAnimationDone(true);
    		View balView = activity.findViewById(R.id.txt_balance);
	    	int[] loc = new int[2];
	    	balView.getLocationOnScreen(loc);
	    	// The starting X is 10 px past the right edge of the balance view, measured in screen
	    	// coordinates. It is applied as a translation of the change view.
	    	final int init_trans_x = balView.getWidth() + loc[0] + 10;
	    	final int init_trans_y = 0;
	    	
	    	final TextView changeView = (TextView) activity.findViewById(R.id.txt_change);
	    	changeView.setVisibility(View.VISIBLE);
	    	changeView.setText(Utility.fromLongToCurrencyStringWithSign(difference_Bal));
	    	
	    	int upTime = 2000;
	    	int[] geo = Utility.getDeviceGeo();
	    	
    		AnimatorSet upSet = new AnimatorSet();
			// Over 2000 ms the text fades up and then out, moves right by a quarter of the screen
			// width and down by a third of its height, and doubles in size. At 1080 px wide, the X
			// keyframes are start, +20, +135 and +270.
			ObjectAnimator showAnim = ObjectAnimator.ofFloat(changeView, "alpha", 0.3f, 0.9f, 1f, 0.1f);
			showAnim.setDuration(upTime);
			
			ObjectAnimator xAnim1 = ObjectAnimator.ofFloat(changeView, "translationX", init_trans_x, init_trans_x + 20 , init_trans_x + geo[0]/8, init_trans_x + geo[0]/4);
	    	xAnim1.setDuration(upTime);
	    	
	    	ObjectAnimator yAnim1 = ObjectAnimator.ofFloat(changeView, "translationY", init_trans_y, init_trans_y + 10 , init_trans_y + geo[1]/6, init_trans_y + geo[1]/3);
	    	yAnim1.setDuration(upTime);
	    	
	    	ObjectAnimator scaleXAnim1 = ObjectAnimator.ofFloat(changeView, "scaleX", 1.0f, 2.0f);
	    	scaleXAnim1.setDuration(upTime);

	    	ObjectAnimator scaleYAnim1 = ObjectAnimator.ofFloat(changeView, "scaleY", 1.0f, 2.0f);
	    	scaleYAnim1.setDuration(upTime);
	    	
	    	// Each animator is added with a separate play call and no ordering, so all five start
	    	// together.
	    	upSet.play(showAnim);
	    	upSet.play(xAnim1);
	    	upSet.play(yAnim1);
	    	upSet.play(scaleXAnim1);
	    	upSet.play(scaleYAnim1);
	    	
			// The outer set wraps the group, so one listener fires once everything ends.
			AnimatorSet anSet = new AnimatorSet();
			anSet.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {}
				
				@Override
				public void onAnimationRepeat(Animator animation) {}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					
					// Resets visibility, scale and translation so the next run starts from the
					// base state. Then an event is posted on the bus so listeners know the
					// animation has finished.
					changeView.setVisibility(View.GONE);
					changeView.setScaleX(1.0f);
					changeView.setScaleY(1.0f);
					changeView.setTranslationX(0.0f);
					changeView.setTranslationY(0.0f);
					BusProvider.getInstance().post(new ApiEvent.CoinChangeAnimationFinishEvent());
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {}
			});
			
	    	anSet.play(upSet);
	    	
	    	anSet.start();
    	}
    }
    
    /**
     * Expires the user's own faves pagination and marks the recent stolen pets as expired, so both
     * are fetched again. The Me object must be loaded.
     */
    public static void forceExpireMeRelatedData(){
    	UserManager userManager = CoreServices.getUserManager();
    	FavesPaginateStore.expirePersonFavesPaginateCall(userManager.getMeObject().id);
    	userManager.setRecentStolenPetsExpired();
    }
    
    /**
     * Does everything forceExpireMeRelatedData does, then also expires the leaderboard pages for
     * the given person.
     */
    public static void forceExpirePersonRelatedViewAndLeaderboard(String person_id){
    	forceExpireMeRelatedData();
    	
    	LeaderBoardPaginateStore.expirePersonLeaderBoardPaginate(person_id);
    }

    /*
     * colorInt is a color resource id, resolved through the application resources
     */
	public static SpannableString getSpannableStringWithColorInt(String s, int colorInt) {
		// The span covers the whole string. The color comes from the application resources, not
		// from an activity theme.
		SpannableString coloredText = new SpannableString(s);
		coloredText.setSpan(new ForegroundColorSpan(CoreServices.getApplicationContext().getResources().getColor(colorInt)),
				0, coloredText.length(), 0);
		return coloredText;
	}
	
    /*
     * colorValue is an ARGB color value
     */
	public static SpannableString getSpannableStringWithColorValue(String s, int colorValue) {
		// The value is used as given, with no resource lookup.
		SpannableString coloredText = new SpannableString(s);
		coloredText.setSpan(new ForegroundColorSpan(colorValue), 0, coloredText.length(), 0);
		return coloredText;
	}
	
	/**
	 * Counts Unicode code points, not chars, so a character stored as a surrogate pair counts
	 * once. An "a" followed by one such emoji is 3 chars long but counts as 2. Null counts as 0.
	 */
	public static int countCharsNumber(String input){
		int n = 0;
        if (input == null) {
            n = 0;
        } else {
            for (int i = 0;  i < input.length();) {
                int cp = Character.codePointAt(input, i);
                i += Character.charCount(cp);
                n++;
            }
        }
        
		return n;
	}
	
	/**
	 * Zero means the value has not been measured. If the style ever measures as 0, it is measured
	 * again on each call.
	 */
	static int mTextSmallMediumLineHeight = 0;
	/**
	 * Builds a temporary text view with the TextSmallMedium style only to read its line height.
	 */
	public static int getTextSmallMediumLineHeight(){
		if(mTextSmallMediumLineHeight == 0) {
			Context context = CoreServices.getApplicationContext();
			FamousTextView tv = new FamousTextView(context);
			tv.setTextAppearance(context, R.style.TextSmallMedium);
			mTextSmallMediumLineHeight = tv.getLineHeight();
		}
		return mTextSmallMediumLineHeight;
	}

	
	static Drawable mHeartImageDrawable = null;
	/**
	 * The heart drawable is loaded once and sized to a square one text line high. That one
	 * drawable is shared by every span this returns. A single space holds the ImageSpan, so the
	 * heart stands in for that space, and the input follows directly after it.
	 */
	public static SpannableStringBuilder addHeartImageSpan(SpannableString input) {

		if(mHeartImageDrawable == null) {
			Context context = CoreServices.getApplicationContext();
			mHeartImageDrawable = context.getResources().getDrawable(R.drawable.ic_wallet_heart);
			mHeartImageDrawable.setBounds(0, 0, getTextSmallMediumLineHeight(), getTextSmallMediumLineHeight());
		}
		
		SpannableStringBuilder sb = new SpannableStringBuilder(" ");
	    sb.setSpan(new ImageSpan(mHeartImageDrawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	    sb.append(input);

	    return sb;
	}

	/**
	 * The balance and gem areas open the store, and the middle area opens notifications, each with
	 * its own slide animation. CLEAR_TOP means an existing instance in the task is brought forward
	 * and the activities above it are removed. The layout must contain all four views.
	 */
	public static void handleBalanceBarAction(final Activity activity) {
		View.OnClickListener gotoStoreListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, StoreActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_up_in, R.anim.slide_up_out);
			}
		};
		
		View.OnClickListener gotoNotiListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, NotiActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_down_in, R.anim.slide_down_out);
			}
		};
		
		activity.findViewById(R.id.layout_balance).setOnClickListener(gotoStoreListener);
		activity.findViewById(R.id.layout_gem).setOnClickListener(gotoStoreListener);
		activity.findViewById(R.id.layout_middle).setOnClickListener(gotoNotiListener);
	    
	    ImageView image_middle = (ImageView) activity.findViewById(R.id.img_middle);
	    image_middle.setImageResource(R.drawable.ic_bolt);

	}
	
    /**
     * Puts bold, clickable and theme-color spans over the whole name. The clickable span only
     * responds if the TextView uses a link movement method.
     */
    public static SpannableString getClickableNameWithThemeColor(String name, final String userId, int theme){
        SpannableString clickableName = new SpannableString(name);
        clickableName.setSpan(new FamousBoldSpan(), 0, clickableName.length(), 0);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
            	Application application = CoreServices.getApplicationContext();
                Intent in = new Intent(application, ProfileActivity.class);
                // The user id travels through ActivityDataStorage rather than the intent. The
                // extra tells the profile screen that only an id is available. NEW_TASK is
                // required because the launch comes from the Application context.
                ActivityDataStorage.saveData(userId);
                in.putExtra("intent_extra_human_object_type", Constants.PERSON_ID_ONLY_TYPE);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(in);

            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                // super is not called, so the default link color and underline are skipped. The
                // ForegroundColorSpan's theme color shows instead.
                ds.setUnderlineText(false); // set to false to remove underline
            }
        };

        clickableName.setSpan(clickableSpan, 0,  clickableName.length(), 0);
        clickableName.setSpan(new ForegroundColorSpan(Utility.getThemeColor(theme)), 0,  clickableName.length(), 0);
        return clickableName;

    }
    
    public static boolean isKitKat() {
    	// An exact match, so it is true only on API 19 and not on later versions.
    	return (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT);
    }
    
    /**
     * Reports whether the user data is loaded, judged only by the Me object being non-null.
     */
    public static boolean checkUserManagerDataReady(){
    	return ((CoreServices.getUserManager().getMeObject() == null)?false:true);
    }
    
    
    public static void rollbackToRootActivity(){
        Application app = CoreServices.getApplicationContext();
        Intent unrollActivities = new Intent(app, RootActivity.class);
        // CLEAR_TASK together with NEW_TASK finishes every activity in the task and starts
        // RootActivity as its new root.
        unrollActivities.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(unrollActivities);
    }

    /*
     * Whether TabActivity (rather than NotiActivity) sits below the profile activities,
     * so killAllProfileActivity knows where to return.
     */
    private static boolean mIsBottomTabActivity = true;
    /**
     * Set this before killAllProfileActivity runs, so it returns to the right screen.
     */
    public static void setTabActivityIsBottomOfProfileActivity(boolean isTabActivity) {
    	mIsBottomTabActivity = isTabActivity;
    }
    
    /**
     * CLEAR_TOP with SINGLE_TOP finishes the activities above an existing target in the stack.
     * That instance then gets onNewIntent instead of being created again. If no instance exists, a
     * new one is started.
     */
    public static void killAllProfileActivity(Activity activity) {
    	Intent intent = null;
    	if(mIsBottomTabActivity) {
    		intent = new Intent(activity, TabActivity.class);
    	} else {
    		intent = new Intent(activity, NotiActivity.class);
    	}

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}
}
