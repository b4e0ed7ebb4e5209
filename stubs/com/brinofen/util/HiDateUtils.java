/* Stand-in for the platform's HiDateUtils (the host platform can't be had here). */
package com.brinofen.util;

import com.brinofen.exception.HiException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HiDateUtils {
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    public static Date parseDate(String text, String pattern) throws HiException {
        try {
            return new SimpleDateFormat(pattern).parse(text);
        }
        catch (ParseException e) {
            throw new HiException(e);
        }
    }
}
