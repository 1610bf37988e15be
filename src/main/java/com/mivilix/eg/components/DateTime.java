package com.mivilix.eg.components;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's date as text, e.g. "2017-05-31".
 */
public class DateTime {

    public String getDateToday() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
