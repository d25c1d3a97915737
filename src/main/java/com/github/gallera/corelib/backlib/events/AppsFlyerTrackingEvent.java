/*
 * Carries one tracking event: a name given to the constructor, for which the string constants
 * offer ready-made values, plus optional parameters grouped by the event they belong to. Each
 * setter returns the same instance, so calls can be chained after the constructor. Fields that are
 * never set stay null, or 0.0 for revenue.
 */
package com.github.gallera.corelib.backlib.events;

public class AppsFlyerTrackingEvent {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String TUTORIAL_COMPLETION = "af_tutorial_completion";
    public static final String LOGIN = "af_login";
    public static final String CONTENT_VIEW = "af_content_view";
    public static final String INITIATED_CHECKOUT = "af_initiated_checkout";
    public static final String PURCHASE = "af_purchase";

    /**
     * Public and non-final, so it can still be reassigned directly after construction; getName
     * only reads it.
     */
    public String name;

    //COMPLETE_REGISTRATION
    public String afRegistrationMethod;
    public String afSuccess;

    //CONTENT_VIEW
    public String afContentType;
    public String afContent;

    //PURCHASE
    public String afCurrency;
    /**
     * A primitive, so an unset revenue reads as 0.0 rather than null and can't be told apart from
     * a real zero.
     */
    public double afRevenue;
    public String afValidated;
    public String afReceiptId;

    public String getName() {
        return name;
    }

    public AppsFlyerTrackingEvent setAfRegistrationMethod(String afRegistrationMethod) {
        this.afRegistrationMethod = afRegistrationMethod;
        return this;
    }

    public AppsFlyerTrackingEvent setAfSuccess(String afSuccess) {
        this.afSuccess = afSuccess;
        return this;
    }

    public AppsFlyerTrackingEvent setAfContentType(String afContentType) {
        this.afContentType = afContentType;
        return this;
    }

    public AppsFlyerTrackingEvent setAfContent(String afContent) {
        this.afContent = afContent;
        return this;
    }

    public AppsFlyerTrackingEvent setAfCurrency(String afCurrency) {
        this.afCurrency = afCurrency;
        return this;
    }

    public AppsFlyerTrackingEvent setAfRevenue(double afRevenue) {
        this.afRevenue = afRevenue;
        return this;
    }

    public AppsFlyerTrackingEvent setAfValidated(String afValidated) {
        this.afValidated = afValidated;
        return this;
    }

    public AppsFlyerTrackingEvent setAfReceiptId(String afReceiptId) {
        this.afReceiptId = afReceiptId;
        return this;
    }

    /**
     * Only the name is required; every parameter field starts unset.
     */
    public AppsFlyerTrackingEvent(String name) {
        this.name = name;
    }
}
