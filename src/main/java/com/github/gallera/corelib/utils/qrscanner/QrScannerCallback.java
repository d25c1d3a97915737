/*
 * Declares an abstract ActionCallback subtype that adds no members of its own.
 */
package com.github.gallera.corelib.utils.qrscanner;

import com.github.gallera.corelib.utils.other.ActionCallback;

public abstract class QrScannerCallback extends ActionCallback {

}
