/*
 * Carries a dialog type string for the subscription dialog, set at construction and read through
 * getDialogType.
 */
package com.github.gallera.corelib.backlib.events;

public class OpenSubscriptionDialogEvent {
    String dialogType;

    public String getDialogType() {
        return dialogType;
    }

    public OpenSubscriptionDialogEvent(String dialogType) {
        this.dialogType = dialogType;
    }
}
