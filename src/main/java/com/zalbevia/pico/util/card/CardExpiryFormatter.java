package com.zalbevia.pico.util.card;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats an expiry field as "MM/YY" while it is typed: a first digit above 1 becomes "0N", the
 * slash follows the month, and at most four digits are kept. Deleting does not put the slash back.
 */
public class CardExpiryFormatter implements TextWatcher {

    private final EditText field;
    private boolean formatting;
    private boolean deleting;

    public CardExpiryFormatter(EditText field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Kept for afterTextChanged: while deleting, two digits get no slash, so a backspace over
        // the slash sticks.
        deleting = after < count;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        String digits = text.replaceAll("[^0-9]", "");
        // A month typed as one digit before the slash ("7/") is padded to "07"
        int slash = text.indexOf('/');
        // Only one zero is added even when both conditions hold, so "2/" becomes "02/"; a first
        // digit of 2 to 9 is a whole month, so "5" becomes "05/".
        if (slash == 1 || (!digits.isEmpty() && digits.charAt(0) > '1')) {
            digits = "0" + digits;
        }
        if (digits.length() > 4) {
            digits = digits.substring(0, 4);
        }
        String formatted;
        if (digits.length() > 2) {
            formatted = digits.substring(0, 2) + "/" + digits.substring(2);
        } else if (digits.length() == 2 && !deleting) {
            formatted = digits + "/";
        } else {
            formatted = digits;
        }
        if (!formatted.equals(text)) {
            // The replace below calls this watcher again; the flag stops that call from formatting
            // a second time.
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            // The caret goes to the end after every rewrite.
            field.setSelection(s.length());
        }
    }
}
