package com.zalbevia.pico.model

import java.util.Locale

class Plan(
    val store: Subscription.ColorSystem?,
    val planCode: String,
    val permissions: List<String>,
    val priceCents: Int,
    val currency: String,
    val billingPeriod: PlanInterval?,
    val recurring: Boolean,
) {

    fun freeLabel(): String {
        return "${0} ${currency.uppercase(Locale.getDefault())}"
    }

    /**
     * Only lowercase "jpy" skips division by 100, so 1999 with "usd" gives "19.99 USD" and 1000
     * gives "10.00 USD", while "JPY" is still divided.
     */
    fun formatPrice(): String {
        // Yen has no minor unit, so its amount is shown as is.
        val value = if (currency != "jpy") String.format(Locale.US, "%.2f", priceCents / 100.0) else priceCents
        return "$value ${currency.uppercase(Locale.getDefault())}"
    }

    enum class PlanInterval(private var label: String) {
        MONTHLY("month"),
        YEARLY("year");

        override fun toString(): String {
            return label
        }

        companion object Parser {

            /**
             * Matching is exact on the label, so "Month" or null returns null.
             */
            fun parse(s: String?): PlanInterval? = when (s) {
                MONTHLY.label -> MONTHLY
                YEARLY.label -> YEARLY
                else -> null
            }
        }
    }
}
