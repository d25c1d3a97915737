package com.github.gallera.corelib.utils.other;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats shared by the models.
 */
public class Formatter {
    /**
     * Format of the dates sent by the server, e.g. "2020-03-15".
     */
    public static final DateFormat DATE_BACK = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
}
