package ru.fensazo.android.utils.iab;

/**
 * A subscription purchase as VerificationManager keeps it. The store's own purchase records come
 * from the billing library; this type only marks the one held here.
 */
public class Purchase {
}
