package ru.fensazo.android.utils.others;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats typed digits into a mask such as "+7 (###) ###-##-##", where '#' takes one digit and
 * every other character is copied as is. Digits that the mask itself starts with ("7" of "+7") are
 * not taken twice, so "79123456789" becomes "+7 (912) 345-67-89". Deleting is left alone, so the
 * user can erase separators; only growing text is reformatted.
 */
public class MaskedWatcher implements TextWatcher {

    private final String mask;
    private final String maskPrefixDigits;
    private boolean editing = false;
    private boolean grown = false;

    public MaskedWatcher(String mask) {
        this.mask = mask;
        int firstSlot = mask.indexOf('#');
        this.maskPrefixDigits = digitsOf(firstSlot < 0 ? mask : mask.substring(0, firstSlot));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        grown = after > count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editing || !grown) {
            return;
        }
        String digits = digitsOf(editable.toString());
        if (digits.startsWith(maskPrefixDigits)) {
            digits = digits.substring(maskPrefixDigits.length());
        }

        StringBuilder formatted = new StringBuilder();
        int next = 0;
        for (int i = 0; i < mask.length(); i++) {
            char c = mask.charAt(i);
            if (c == '#') {
                // Stops at the first slot with no digit left, so no separators trail the input.
                if (next >= digits.length()) {
                    break;
                }
                formatted.append(digits.charAt(next++));
            } else {
                formatted.append(c);
            }
        }

        if (!formatted.toString().equals(editable.toString())) {
            // The replace calls this watcher again; the flag keeps that call from reformatting.
            editing = true;
            editable.replace(0, editable.length(), formatted);
            editing = false;
        }
    }

    private static String digitsOf(String text) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i))) {
                digits.append(text.charAt(i));
            }
        }
        return digits.toString();
    }
}
