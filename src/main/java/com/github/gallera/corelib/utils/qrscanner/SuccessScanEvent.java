/*
 * Event posted on the default EventBus once the router accepts a scan; it carries the scanned
 * text.
 */
package com.github.gallera.corelib.utils.qrscanner;

public class SuccessScanEvent {
    private String scannedString;

    public String getScannedString() { return scannedString; }

    public SuccessScanEvent(String scannedString) {
        this.scannedString = scannedString;
    }

}
