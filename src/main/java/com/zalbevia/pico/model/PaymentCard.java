package com.zalbevia.pico.model;

/** The card kept on the account (server's "user/payment_method"); only its public facts. */
public class PaymentCard {

    public final String brand;
    public final String last4;
    public final int expMonth;
    /** Four-digit year. */
    public final int expYear;
    public final String holderName;
    /** The masked number shown for the card. */
    public final String number;

    public PaymentCard(String brand, String last4, int expMonth, int expYear, String holderName) {
        this.brand = brand;
        this.last4 = last4;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.holderName = holderName;
        // Built from last4 alone: three groups of four bullets, then last4, e.g. "•••• •••• ••••
        // 1234".
        this.number = "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 " + last4;
    }
}
