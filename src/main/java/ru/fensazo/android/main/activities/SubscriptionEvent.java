/*
 * Carries purchase details through chained setters that each return this: sku, price, order id,
 * currency and two content strings. The constructor posts a SaveProfileEvent with three null
 * arguments to the default EventBus. That post happens on every construction, before any setter
 * runs.
 */
package ru.fensazo.android.main.activities;

import com.github.gallera.corelib.backlib.events.SaveProfileEvent;

import org.greenrobot.eventbus.EventBus;

public class SubscriptionEvent {
    String sku;
    double price;
    String orderId;
    String currencyCode;
    String afContent;
    String afContentType;

    /**
     * Setters return this so that values can be chained after construction.
     */
    public SubscriptionEvent setSku(String sku) {
        this.sku = sku;
        return this;
    }

    public SubscriptionEvent setPrice(double price) {
        this.price = price;
        return this;
    }

    public SubscriptionEvent setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public SubscriptionEvent setAfContent(String afContent) {
        this.afContent = afContent;
        return this;
    }

    /**
     * The argument, named afContentShort, is stored in afContentType.
     */
    public SubscriptionEvent setAfContentType(String afContentShort) {
        this.afContentType = afContentShort;
        return this;
    }

    public SubscriptionEvent setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
        return this;
    }

    public String getSku() {
        return sku;
    }

    public double getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getAfContent() {
        return afContent;
    }

    public String getAfContentType() {
        return afContentType;
    }

    /**
     * Every new instance triggers this SaveProfileEvent post immediately.
     */
    public SubscriptionEvent() {
        EventBus.getDefault().post(new SaveProfileEvent(null, null, null));
    }
}
