package com.zalbevia.pico.model;

/** A card as typed by the user, handed to StripeTokenRequest to be tokenised. */
public class CardDetails {

    public final String number;
    /**
     * Unlike PaymentCard.expYear, which has four digits, this year has two, e.g. 27 rather than
     * 2027.
     */
    public final int expMonth;
    /** Two-digit year, as typed ("MM/YY"). */
    public final int expYear;
    public final String cvc;
    public final String holderName;

    public CardDetails(String number, int expMonth, int expYear, String cvc, String holderName) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
        this.holderName = holderName;
    }
}
