package com.raldanix.framework.framework.Utils;

import android.util.Patterns;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the app.
 */
public class Utils {

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The current local date and time as "yyyy-MM-dd HH:mm:ss", a form SQLite's date functions
     * read.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Whole days elapsed from the first to the second; negative when the second is earlier.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        return (endDate.getTimeInMillis() - startDate.getTimeInMillis()) / (24L * 60 * 60 * 1000);
    }
}
