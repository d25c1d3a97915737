package com.github.gallera.corelib.backlib.services.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Turns each PDU of an incoming SMS into one SMSService start carrying sender and body, so a
 * multipart message gives several starts.
 */
public class SMSReceiver extends BroadcastReceiver {

    public static final String ANDROID_PROVIDER_TELEPHONY_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    public static final String PDUS = "pdus";
    public static final String MSG_FROM = "msg_from";
    public static final String MSG_TEXT = "msg_text";

    public SMSReceiver() {
        Log.e("Removed", "SMSReceiver");
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if (intent.getAction().equals(ANDROID_PROVIDER_TELEPHONY_SMS_RECEIVED)) {
            Bundle bundle = intent.getExtras();   //---get the SMS message passed in---
            if (bundle != null)
            {

                try{
                    SmsMessage[] vMessages;
                    //---retrieve the SMS message received---
                    Object[] pdus = (Object[]) bundle.get(PDUS);
                    // One entry per PDU in the "pdus" extra.
                    vMessages = new SmsMessage[pdus.length];
                    for (int i=0; i<vMessages.length; i++){
                        vMessages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                        String vPhoneNumber = vMessages[i].getOriginatingAddress();
                        String vMessage = vMessages[i].getMessageBody();
                        Intent vSMSIntent = new Intent(context, SMSService.class);
                        vSMSIntent.putExtra(MSG_FROM, vPhoneNumber);
                        vSMSIntent.putExtra(MSG_TEXT, vMessage);

                        // From API 26 a receiver must use startForegroundService, and the service
                        // must then call startForeground; SMSService does that above the same
                        // threshold.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                            ContextCompat.startForegroundService(context, vSMSIntent);
                        } else {
                            context.startService(vSMSIntent);
                        }
                    }
                }
                catch(Exception e){
                }

            }
        }
    }

}
