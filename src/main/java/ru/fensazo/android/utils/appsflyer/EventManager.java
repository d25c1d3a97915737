/*
 * Builds AppsFlyer in-app event parameters from small value classes and sends them through
 * AppsFlyerLib. A caller fills one of the nested classes and passes it to sendEvent with the
 * matching AppsFlyer event name. sendEvent copies the object's fields into a map under AppsFlyer's
 * af_ keys, tracks the event, and logs the name and the map. A lazily created shared instance is
 * available through getInstance.
 */
package ru.fensazo.android.utils.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class EventManager {

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static EventManager INSTANCE = null;

    public static EventManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new EventManager();
        }
        return INSTANCE;
    }

    public EventManager(){

    }

    /**
     * The event name decides which class eventValue is cast to, so the two must match: passing an
     * AFPurchase with "af_content_view" throws ClassCastException. Any other name, such as the one
     * used with AFLogin, skips every case and sends an empty map, ignoring eventValue.
     */
    public void sendEvent(String eventName, Object eventValue, Context context) {
        Map<String, Object> eventValueMap = new HashMap<>();
        switch (eventName) {
            case "af_tutorial_completion": {
                eventValueMap.put("af_success", ((AFTutorialCompletion) eventValue).afSuccess);
                break;
            }
            case "af_complete_registration": {
                eventValueMap.put("af_registration_method", ((AFCompleteRegistration) eventValue).afRegistrationMethod);
                break;
            }
            case "af_content_view": {
                eventValueMap.put("af_content_type", ((AFContentView) eventValue).afContentType);
                break;
            }
            case "af_initiated_checkout": {
                AFInitiatedCheckout eventValueData = (AFInitiatedCheckout) eventValue;
                eventValueMap.put("af_content_type", eventValueData.afContentType);
                // When the caller has no content, af_content is left out of the map rather than
                // sent as null.
                if(eventValueData.afContent != null)
                    eventValueMap.put("af_content", eventValueData.afContent);
                break;
            }
            case "af_purchase": {
                AFPurchase eventValueData = (AFPurchase) eventValue;
                eventValueMap.put("af_content_type", eventValueData.afContentType);
                if(eventValueData.afContent != null)
                    eventValueMap.put("af_content", eventValueData.afContent);
                // afRevenue is a primitive double, so it is always present and is boxed as a
                // Double.
                eventValueMap.put("af_revenue", eventValueData.afRevenue);
                eventValueMap.put("af_currency",  eventValueData.afCurrency);
                // Follows the same rule as af_content: with no receipt id, the key is absent.
                if(eventValueData.afReceiptId != null)
                    eventValueMap.put("af_receipt_id",  eventValueData.afReceiptId);
                eventValueMap.put("af_validated",  eventValueData.afValidated);
                break;
            }

            default: break;
        }
        // The event is tracked even when the map is empty.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValueMap);
        Log.e("AppsFlyer_local", eventName + " " + eventValueMap.toString());
    }

    public static class AFTutorialCompletion {
        public String afSuccess;

        public AFTutorialCompletion(String afSuccess) {

            this.afSuccess = afSuccess;
        }
    }


    public static class AFCompleteRegistration {
        public String afRegistrationMethod;
        public AFCompleteRegistration(String afRegistrationMethod) {
            this.afRegistrationMethod = afRegistrationMethod;
        }
    }

    public static class AFContentView {
        public String afContentType;
        public AFContentView(String afContentType) {
            this.afContentType = afContentType;
        }

    }

    public static class AFInitiatedCheckout {
        public String afContentType;
        public String afContent;
        public AFInitiatedCheckout(String afContentType, String afContent) {
            this.afContentType = afContentType;
            this.afContent = afContent;
        }
    }

    public static class AFPurchase {
        public String afContentType;
        public String afContent;
        public double afRevenue;
        public String afCurrency;
        public String afReceiptId;
        public String afValidated;

        /**
         * The last two parameters are validated and then receipt id, the reverse of the field
         * order above.
         */
        public AFPurchase(String afContentType, String afContent, double afRevenue, String afCurrency, String afValidated, String afReceiptId){
            this.afContentType = afContentType;
            this.afContent = afContent;
            this.afCurrency = afCurrency;
            this.afRevenue = afRevenue;
            this.afValidated = afValidated;
            this.afReceiptId = afReceiptId;
        }
    }

    /**
     * Holds no fields; its event name reaches the default branch of sendEvent.
     */
    public static class AFLogin {
        // no params
    }


}
