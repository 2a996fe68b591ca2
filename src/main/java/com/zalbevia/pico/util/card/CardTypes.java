package com.zalbevia.pico.util.card;

import com.zalbevia.pico.R;

import java.util.Calendar;
import java.util.Locale;

/** Card brands, their icons, and the checks made on a typed card number and expiry. */
public final class CardTypes {

    /**
     * length is the exact digit count for a known brand; for Unknown it is only the upper bound
     * (19) that isValidNumber allows.
     */
    public enum CardBrand {
        Unknown(19),
        Visa(16),
        MasterCard(16),
        AmericanExpress(15),
        Discover(16);

        /** The number of digits of a card of this brand; for an unknown brand, the most a card has. */
        public final int length;

        CardBrand(int length) {
            this.length = length;
        }
    }

    private CardTypes() {
    }

    /** The brand as the account server names it ("Visa", "MasterCard", "American Express", ...). */
    public static CardBrand parseCardType(String brand) {
        if (brand == null) {
            return CardBrand.Unknown;
        }
        // Spaces are dropped and case is ignored, so "American Express" matches AmericanExpress.
        // The match is against the constant names, so renaming a constant changes which server
        // name it accepts.
        String name = brand.replace(" ", "").toLowerCase(Locale.ROOT);
        for (CardBrand type : CardBrand.values()) {
            if (type.name().toLowerCase(Locale.ROOT).equals(name)) {
                return type;
            }
        }
        return CardBrand.Unknown;
    }

    /** The brand a card number (digits, spaces allowed) starts like. */
    public static CardBrand fromNumber(String number) {
        // Checks run in order, so "4" wins first. MasterCard is 51–55 or 2221–2720 (e.g. "2223
        // ..." gives 2223); Discover is 6011 or 65.
        String digits = number.replace(" ", "");
        if (digits.startsWith("4")) {
            return CardBrand.Visa;
        }
        if (digits.startsWith("34") || digits.startsWith("37")) {
            return CardBrand.AmericanExpress;
        }
        // parsePrefix takes a fixed-length substring, so each prefix is parsed only once enough
        // digits are present.
        if (digits.length() >= 2) {
            int two = parsePrefix(digits, 2);
            if (two >= 51 && two <= 55) {
                return CardBrand.MasterCard;
            }
            if (digits.length() >= 4) {
                int four = parsePrefix(digits, 4);
                if (four >= 2221 && four <= 2720) {
                    return CardBrand.MasterCard;
                }
                if (four == 6011) {
                    return CardBrand.Discover;
                }
            }
            if (two == 65) {
                return CardBrand.Discover;
            }
        }
        return CardBrand.Unknown;
    }

    public static int getCardIcon(CardBrand brand) {
        switch (brand) {
            case Visa:
                return R.drawable.ic_card_visa;
            case MasterCard:
                return R.drawable.ic_card_mastercard;
            case AmericanExpress:
                return R.drawable.ic_card_amex;
            case Discover:
                return R.drawable.ic_card_discover;
            default:
                return R.drawable.ic_card_unknown;
        }
    }

    public static int getCvcIcon(CardBrand brand) {
        return brand == CardBrand.AmericanExpress ? R.drawable.ic_cvc_amex : R.drawable.ic_cvc;
    }

    /** Digits only, the length of its brand (12 to 19 for an unknown one), and a valid Luhn check digit. */
    public static boolean isValidNumber(String number) {
        if (number == null || !number.matches("[0-9]+")) {
            return false;
        }
        CardBrand brand = fromNumber(number);
        int length = number.length();
        // An unknown brand takes 12 to 19 digits; a known brand needs its exact length, so a
        // 15-digit number starting with 4 fails.
        if (brand == CardBrand.Unknown ? length < 12 || length > brand.length : length != brand.length) {
            return false;
        }
        int sum = 0;
        boolean twice = false;
        // Luhn check: starting from the rightmost digit, every second digit is doubled, and a
        // result above 9 loses 9 (7 → 14 → 5).
        for (int i = length - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (twice) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            twice = !twice;
        }
        return sum % 10 == 0;
    }

    /** "MM/YY" with a month from 1 to 12, and not before the current month. */
    public static boolean isValidExpiry(String expiry) {
        // Takes a one- or two-digit month, so "1/26" passes. The pattern ensures split gives two
        // parts and parseInt cannot throw.
        if (expiry == null || !expiry.matches("[0-9]{1,2}/[0-9]{2}")) {
            return false;
        }
        String[] parts = expiry.split("/");
        int month = Integer.parseInt(parts[0]);
        // A two-digit year is read as 20YY.
        int year = 2000 + Integer.parseInt(parts[1]);
        if (month < 1 || month > 12) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0; +1 matches the typed month. A card stays valid through its
        // expiry month.
        int thisMonth = now.get(Calendar.MONTH) + 1;
        return year > thisYear || (year == thisYear && month >= thisMonth);
    }

    /**
     * Callers check that digits holds at least count characters.
     */
    private static int parsePrefix(String digits, int count) {
        return Integer.parseInt(digits.substring(0, count));
    }
}
