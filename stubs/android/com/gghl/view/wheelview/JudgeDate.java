/*
 * Stand-in for the wheel date picker's JudgeDate (com.gghl.view.wheelview, served by no
 * registry): whether a text is a date in the given pattern.
 */
package com.gghl.view.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class JudgeDate {

    public static boolean isDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
