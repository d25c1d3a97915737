/*
 * Lazily created singleton holding constants for a call intent action, the tel: scheme, a phone
 * app package and a USSD prefix; getInstance builds the instance on first call and returns that
 * same one afterwards.
 */
package ru.fensazo.android.utils.ussd;

import android.content.Context;
import android.net.Uri;

public class USSDService {

    public static final String CALL_INTENT = "android.intent.action.CALL";
    public static final String TEL = "tel:";
    public static final String DEFAULD_CALL_APP = "com.android.phone";

    //TODO: formula for ussd
    public static final String USSD_CODE = "*395";

    private static USSDService INSTANCE;

    public static USSDService getInstance() {
        if (INSTANCE == null)
            INSTANCE = new USSDService();

        return INSTANCE;
    }

    public void subscribeUSSD(Context con) {
        // Uri.encode turns "#" into "%23", because a raw # inside a tel: URI would be read as the
        // start of a fragment.
        String number = USSD_CODE + Uri.encode("#");
    }

}
