package com.zalbevia.pico.util.card;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a card number field as it is typed: digits in groups ("4242 4242 4242 4242", American
 * Express "3782 822463 10005"), cut at the brand's length, and tells the listener the brand. A
 * field switched to text input (a masked stored card) is left as it is.
 */
public class CardNumberFormatter implements TextWatcher {

    public interface CardTypeListener {
        void setCardType(CardTypes.CardBrand brand);
    }

    private final EditText field;
    private final CardTypeListener listener;
    private CardTypes.CardBrand brand = CardTypes.CardBrand.Unknown;
    private boolean formatting;

    public CardNumberFormatter(EditText field, CardTypeListener listener) {
        this.field = field;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The formatting flag stops the replace below from running this method again.
        if (formatting || (field.getInputType() & InputType.TYPE_MASK_CLASS) != InputType.TYPE_CLASS_NUMBER) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        CardTypes.CardBrand type = CardTypes.fromNumber(digits);
        // The cut comes before grouping, so extra pasted digits are dropped.
        if (digits.length() > type.length) {
            digits = digits.substring(0, type.length);
        }
        String formatted = group(digits, type);
        if (!formatted.equals(s.toString())) {
            formatting = true;
            // A number field's digits-only input filter would strip the group spaces again
            InputFilter[] filters = s.getFilters();
            s.setFilters(new InputFilter[0]);
            s.replace(0, s.length(), formatted);
            // The field's own filters go back once the grouped text is in.
            s.setFilters(filters);
            formatting = false;
            // The caret goes to the end after every rewrite.
            field.setSelection(s.length());
        }
        // The listener hears only of changes, so it is never told of the first Unknown, which
        // brand already starts at.
        if (type != brand) {
            brand = type;
            listener.setCardType(type);
        }
    }

    private static String group(String digits, CardTypes.CardBrand type) {
        // American Express 4-6-5 holds 15 digits and 4-4-4-4-3 holds 19; digits past the last
        // group are not written.
        int[] groups = type == CardTypes.CardBrand.AmericanExpress ? new int[]{4, 6, 5} : new int[]{4, 4, 4, 4, 3};
        StringBuilder out = new StringBuilder();
        int pos = 0;
        for (int size : groups) {
            if (pos >= digits.length()) {
                break;
            }
            // A space goes only between groups, never at the end: "42424" gives "4242 4".
            if (pos > 0) {
                out.append(' ');
            }
            int end = Math.min(pos + size, digits.length());
            out.append(digits, pos, end);
            pos = end;
        }
        return out.toString();
    }
}
