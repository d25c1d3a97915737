/*
 * An IntentService whose worker thread is named by SENDER_ID; onHandleIntent ignores every intent
 * it receives.
 */
package ru.fensazo.android.services.push;

import android.app.IntentService;
import android.content.Intent;

public class RegistrationIntentService extends IntentService {
    private static String SENDER_ID = "MySenderID";

    public RegistrationIntentService() {
        super(SENDER_ID);
    }

    @Override
    public void onHandleIntent(Intent intent) {
    }
}
