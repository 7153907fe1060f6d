/*
 * Turns a 12-hour time such as "2:05 PM" into 24-hour "14:05", building both US-locale formats on
 * each call; text that fails to parse is logged and yields null.
 */
package com.cyvevel.college.data;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeConverter {
    public static String convertTo24HourFormat(String time12Hour) {
        try {
            // Input and output formats
            SimpleDateFormat inputFormat = new SimpleDateFormat("h:mm a", Locale.US);
            SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.US);

            // For example "12:30 AM" parses to hour 0 and prints "00:30".
            Date date = inputFormat.parse(time12Hour);
            return outputFormat.format(date);
        } catch (ParseException e) {
            Log.e("smartschool_tag", "Error parsing time: " + time12Hour, e);
            return null;
        }
    }
}
