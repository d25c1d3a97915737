package com.github.gallera.corelib.utils.other;

/**
 * Base of the callbacks that screens hand to core actions (QR scanner).
 */
public abstract class ActionCallback {
}
