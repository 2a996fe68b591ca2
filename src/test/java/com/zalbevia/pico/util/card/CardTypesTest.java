/*
 * Checks CardTypes' number and expiry rules, and the two text watchers that format card fields as
 * they are typed. A number is valid only with a known brand, that brand's length and a correct
 * check digit. An expiry must be a month that has not yet passed. The number formatter groups
 * digits by brand and reports the brand to a callback. The expiry formatter adds the slash and
 * removes it again.
 */
package com.zalbevia.pico.util.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardTypesTest {

    @Test
    public void numberNeedsTheBrandsLengthAndCheckDigit() {
        assertTrue(CardTypes.isValidNumber("4242424242424242"));
        assertTrue(CardTypes.isValidNumber("378282246310005"));
        assertTrue(CardTypes.isValidNumber("5555555555554444"));
        // A Visa number one digit short fails on length.
        assertFalse(CardTypes.isValidNumber("424242424242424"));
        // A valid 15-digit American Express number with one digit added fails; spaced digits fail
        // too, so validation takes digits only.
        assertFalse(CardTypes.isValidNumber("3782822463100050"));
        assertFalse(CardTypes.isValidNumber("4242 4242 4242 4242"));
        // The 2221 prefix maps to MasterCard, just as 5555 does above.
        assertEquals(CardTypes.CardBrand.MasterCard, CardTypes.fromNumber("2221000000000009"));
        assertEquals(CardTypes.CardBrand.AmericanExpress, CardTypes.parseCardType("American Express"));
        // A null brand name maps to Unknown.
        assertEquals(CardTypes.CardBrand.Unknown, CardTypes.parseCardType(null));
    }

    @Test
    public void expiryMustBeAMonthNotYetPast() {
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so 1 is added; the year is cut to two digits, and the
        // current month still counts as valid.
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR) % 100;
        assertTrue(CardTypes.isValidExpiry(String.format("%02d/%02d", month, year)));
        assertFalse(CardTypes.isValidExpiry("1240"));
    }

    @Test
    public void fieldsAreFormattedAsTyped() {
        EditText number = new EditText(RuntimeEnvironment.getApplication());
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        List<CardTypes.CardBrand> brands = new ArrayList<>();
        number.addTextChangedListener(new CardNumberFormatter(number, brands::add));
        // Appends one digit at a time so the formatter runs on each change, as it would during
        // typing.
        for (char c : "3782822463100059".toCharArray()) {
            number.append(String.valueOf(c));
        }
        // American Express digits are grouped 4, 6 and 5.
        assertEquals("3782 822463 10005", number.getText().toString());
        // The brand is read from the last callback, the one made for the complete number.
        assertEquals(CardTypes.CardBrand.AmericanExpress, brands.get(brands.size() - 1));

        // With a text input type, the masked value set in one go is kept exactly as given.
        number.setInputType(InputType.TYPE_CLASS_TEXT);
        number.setText("\u2022\u2022\u2022\u2022 4242");
        assertEquals("\u2022\u2022\u2022\u2022 4242", number.getText().toString());

        EditText expiry = new EditText(RuntimeEnvironment.getApplication());
        expiry.addTextChangedListener(new CardExpiryFormatter(expiry));
        expiry.append("7");
        // Typing 7 gives 07/, with the zero and the slash added by the formatter.
        assertEquals("07/", expiry.getText().toString());
        expiry.append("2");
        expiry.append("9");
        expiry.append("1");
        assertEquals("07/29", expiry.getText().toString());
        // Deleting the year digits at positions 3 to 5 also drops the slash, leaving 07.
        expiry.getText().delete(3, 5);
        assertEquals("07", expiry.getText().toString());
    }
}
