/*
 * Event posted on the default EventBus when a scan can't be routed; it carries the scanned text.
 */
package com.github.gallera.corelib.utils.qrscanner;

public class ErrorScanEvent {
    private String scannedString;

    public String getScannedString() { return scannedString; }

    public ErrorScanEvent(String scannedString) {
        this.scannedString = scannedString;
    }

}
