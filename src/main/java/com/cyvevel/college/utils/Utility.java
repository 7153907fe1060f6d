package com.cyvevel.college.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for the app's single preference file, the network check, the app language and
 * date reformatting.
 */
public class Utility {

    private static final String PREFS_NAME = "college_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a stored value as text. A missing key gives "", and a boolean stored with
     * setSharedPreferenceBoolean reads back as "true" or "false".
     */
    public static String getSharedPreferences(Context context, String key) {
        Object value = getPrefs(context).getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Stores a text value. A null value removes the key, so it then reads back as "".
     */
    public static void setSharedPreference(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static void setSharedPreferenceBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Removes every stored value, credentials and session ids included.
     */
    public static void clearSharedPreferences(Context context) {
        getPrefs(context).edit().clear().apply();
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Applies the given language code to the context's resources. An empty or null code leaves
     * the current language.
     */
    public static void setLocale(Context context, String langCode) {
        if (langCode == null || langCode.isEmpty()) {
            return;
        }
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /**
     * Reads a fee amount such as "1500.00". Empty or unreadable text gives 0, as no amount.
     */
    public static double parseAmount(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reformats a date or time from one pattern to another. Returns "" when the value is null or
     * does not match the input pattern.
     */
    public static String parseDate(String inPattern, String outPattern, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.US).parse(value);
            if (date == null) {
                return "";
            }
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return "";
        }
    }
}
