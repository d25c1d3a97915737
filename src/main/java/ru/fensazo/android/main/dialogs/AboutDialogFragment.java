package ru.fensazo.android.main.dialogs;

/**
 * Tablet form of the about screen. The about screen is the offer page, so the dialog is the same
 * as OfferDialogFragment.
 */
public class AboutDialogFragment extends OfferDialogFragment {
}
