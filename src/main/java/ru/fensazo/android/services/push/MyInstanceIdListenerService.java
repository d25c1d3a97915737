/*
 * Declares an empty class with no fields, methods or behavior.
 */
package ru.fensazo.android.services.push;

public class MyInstanceIdListenerService {
}
