package com.zalbevia.pico.model

import android.content.res.Resources
import com.zalbevia.pico.R
import org.joda.time.DateTime

/**
 * A subscription of the signed-in user, as the account server sends it ("user/subscriptions").
 * provider is the server's "payment_source" (e.g. "apple_iap").
 */
class Subscription(
    val id: String,
    val startDate: DateTime,
    val currentPeriodStart: DateTime,
    val currentPeriodEnd: DateTime,
    val trialEnd: DateTime,
    val isCancelAtPeriodEnd: Boolean,
    val status: SubscriptionStatus,
    val plan: Plan,
    val provider: String?,
) {

    /** The product a subscription is for; toString() is the server's product code. */
    enum class ColorSystem(private val code: String, private val displayNameRes: Int) {
        PANTONE("pantone", R.string.pantone_fhi),
        NCS("ncs", R.string.ncs);

        /**
         * String.valueOf(colorSystem) therefore gives "pantone" or "ncs", which BaseActivity puts
         * in its "subscription_type" extra. Changing a code changes that extra.
         */
        override fun toString(): String = code

        fun getDisplayName(resources: Resources): String = resources.getString(displayNameRes)

        companion object {
            /** The product for a server product code; null for an unknown or missing code. */
            fun fromCode(code: String?): ColorSystem? = values().firstOrNull { it.code == code }
        }
    }

    enum class SubscriptionStatus(private val value: String) {
        ACTIVE("active"),
        CANCELED("canceled"),
        INCOMPLETE("incomplete"),
        INCOMPLETE_EXPIRED("incomplete_expired"),
        PAST_DUE("past_due"),
        SWITCHING("switching"),
        TRIALING("trialing"),
        /**
         * UNKNOWN is both the server's "unknown" and the fallback for any other value, so the two
         * cases can't be told apart.
         */
        UNKNOWN("unknown"),
        UNPAID("unpaid");

        override fun toString(): String = value

        companion object {
            /** The status for a server value; UNKNOWN for anything else, never null. */
            fun fromValue(value: String?): SubscriptionStatus =
                values().firstOrNull { it.value == value } ?: UNKNOWN
        }
    }
}
