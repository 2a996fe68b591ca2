/*
 * Collects or shows a payment card inside an authentication-style form and subscribes the user to
 * the chosen product plan. After setProduct stores the product, resetFields loads the stored card
 * and the plan's price. The isNewCardEntry flag then decides whether the form shows a locked
 * summary of the saved card or empty fields for a new one. Submitting either subscribes with the
 * saved card, or first turns the typed card into a Stripe token and then subscribes. Every
 * subscription result, including a required extra payment step, comes back through the single
 * paymentListener.
 */
package com.zalbevia.pico.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputType
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import com.zalbevia.pico.R
import com.zalbevia.pico.api.ApiError
import com.zalbevia.pico.api.PaletteApi
import com.zalbevia.pico.databinding.SubscriptionFormBinding
import com.zalbevia.pico.model.CardDetails
import com.zalbevia.pico.model.PaymentCard
import com.zalbevia.pico.model.Plan
import com.zalbevia.pico.model.Subscription
import com.zalbevia.pico.util.StripePayments
import com.zalbevia.pico.util.StripeTokenRequest
import com.zalbevia.pico.util.TextFormat
import com.zalbevia.pico.util.card.CardExpiryFormatter
import com.zalbevia.pico.util.card.CardNumberFormatter
import com.zalbevia.pico.util.card.CardTypes
import java.util.Locale

/**
 * Lint expects the standard View constructors; this view takes only a Context, so it can be
 * created from code but not inflated from XML.
 */
@SuppressLint("ViewConstructor")
class PaymentCardView(context: Context) : AuthFormView(context), CardNumberFormatter.CardTypeListener {

    /**
     * Set in createFormView; the other methods read it, so they must not run before the form view
     * is created.
     */
    private lateinit var binding: SubscriptionFormBinding

    /**
     * The colour system being bought; submitPayment, setProductTitle and the plan lookup compare
     * against it, and null skips all three.
     */
    private var productCode: Subscription.ColorSystem? = null
    /**
     * Plan code matched against Plan.planCode when pricing is loaded and passed to subscribe.
     */
    private var productId: String? = null
    /**
     * Last card returned by fetchPaymentMethod, or null when the account has none; a non-null
     * value makes the new-card path remove it before subscribing.
     */
    private var cardSummary: PaymentCard? = null

    private var paymentActionListener: PaymentActionListener? = null

    /**
     * True while the fields hold user-typed card data; false while they show the masked saved
     * card, which makes validateInput pass without checks.
     */
    private var isNewCardEntry = true

    private val paymentListener = object : PaletteApi.PaymentCallback {
        override fun onError(error: ApiError) {
            // An invalid card reloads the saved card summary and then shows the card message, so
            // the form returns to a consistent state.
            when (error.code) {
                ApiError.ErrorCodes.networkError -> showErrorResId(R.string.network_error_message)
                ApiError.ErrorCodes.limitExceeded -> showErrorResId(R.string.verify_account_limit_exceed)
                ApiError.ErrorCodes.invalidCard -> loadCardSummary(R.string.invalid_card_message)
                // An existing subscription counts as success; the profile is refreshed first, and
                // success is shown whether or not that refresh works.
                ApiError.ErrorCodes.alreadyExists -> {
                    PaletteApi.getInstance(context).refreshProfile(object : PaletteApi.Callback<Void?> {
                        override fun onSuccess(value: Void?) = showSuccess()
                        override fun onError(error: ApiError) = showSuccess()
                    })
                }
                else -> showErrorResId(R.string.something_went_wrong)
            }
        }

        override fun onComplete(subscription: Subscription) {
            // Success is shown even when the profile refresh fails, since the subscription itself
            // has already gone through.
            PaletteApi.getInstance(context).refreshProfile(object : PaletteApi.Callback<Void?> {
                override fun onSuccess(value: Void?) = showSuccess()
                override fun onError(error: ApiError) = showSuccess()
            })
        }

        override fun onRequiresAuth(
            subscription: Subscription,
            paymentMethodId: String,
            clientSecret: String,
        ) {
            // A payment that needs further customer action is passed to the listener with the
            // payment method id and client secret; nothing is shown here, and with no listener set
            // the flow stops quietly.
            paymentActionListener?.onPaymentRequiresAction(paymentMethodId, clientSecret)
        }
    }

    override fun createFormView(context: Context) {
        // The inflated layout is attached straight to formContainerView.
        binding = SubscriptionFormBinding.inflate(LayoutInflater.from(context), formContainerView, true)
        binding.apply {
            // Both card buttons stay hidden until loadCardSummary knows whether a saved card
            // exists.
            editPaymentButton.visibility = View.GONE
            cancelEditButton.visibility = View.GONE
            editPaymentButton.setOnClickListener { onEditCardClicked(it) }
            cancelEditButton.setOnClickListener { onCancelEditClicked(it) }
            // The number formatter reports the detected brand back through setCardType on this
            // view.
            cardNumberField.addTextChangedListener(CardNumberFormatter(cardNumberField, this@PaymentCardView))
            cardExpField.addTextChangedListener(CardExpiryFormatter(cardExpField))
        }

        setHeaderText(R.string.subscription_dialog_header)
        setConfirmBtnText(R.string.confirm)
    }

    /**
     * No footer link is shown on this form.
     */
    override fun createFooterText(clickableSpan: ClickableSpan): SpannableString? {
      return null
    }

    /**
     * Retrying a failed load repeats the whole card-and-plan fetch.
     */
    override fun onRetryClick() = loadCardSummary()
    override fun onFooterLinkClick() { }

    override fun resetFields() {
        setProductTitle()
        loadCardSummary()
    }

    override fun clearFieldErrors() {
        binding.let {
            it.cardExpLayout.setErrorState(false)
            it.cardNumberLayout.setErrorState(false)
            it.cardNameLayout.setErrorState(false)
            it.cardSecurityLayout.setErrorState(false)
        }
    }

    override fun submit() = submitPayment()

    /**
     * Checks run in field order and stop at the first failure, so only one error message shows at
     * a time.
     */
    override fun validateInput(): Boolean {
        if (!isNewCardEntry) return true

        val name = binding.cardNameField.text.toString()
        // Spaces inserted by the formatter are removed, so "4242 4242 4242 4242" is checked as
        // sixteen digits.
        val card = binding.cardNumberField.text.toString().replace(" ", "")
        val exp = binding.cardExpField.text.toString()
        val sec = binding.cardSecurityField.text.toString()
        return when {
            name.isEmpty() -> {
                showErrorResId(R.string.payment_no_card_holder_name)
                false
            }
            card.isEmpty() -> {
                showErrorResId(R.string.payment_no_card_number)
                false
            }
            !CardTypes.isValidNumber(card) -> {
                showErrorResId(R.string.payment_bad_card_number)
                false
            }
            // A value shorter than five characters, such as "12/2", cannot be a full MM/YY entry
            // and is rejected before the expiry check.
            exp.length < 5 -> {
                showErrorResId(R.string.payment_bad_expiration)
                false
            }
            !CardTypes.isValidExpiry(exp) -> {
                showErrorResId(R.string.payment_bad_expiration)
                false
            }
            sec.isEmpty() -> {
                showErrorResId(R.string.payment_no_security)
                false
            }
            // Codes of three or more characters pass; brand-specific length is not checked here.
            sec.length < 3 -> {
                showErrorResId(R.string.payment_bad_security)
                false
            }
            else -> true
        }
    }

    /**
     * The product code is kept; only the plan id and cached card are dropped.
     */
    fun clearSelection() {
        productId = null
        cardSummary = null
    }

    /**
     * A null result counts as success: the profile is refreshed and success is shown either way,
     * while a non-null result shows its message as the error.
     */
    fun handleDeleteResult(result: StripePayments.PaymentResult?) {
        if (result == null) {
            PaletteApi.getInstance(context).refreshProfile(object : PaletteApi.Callback<Void?> {
                override fun onSuccess(value: Void?) = showSuccess()
                override fun onError(error: ApiError) = showSuccess()
            })
        }
        else {
            showErrorText(result.message)
        }
    }

    fun setProduct(productCode: Subscription.ColorSystem, productId: String?) {
        this.productCode = productCode
        this.productId = productId
    }

    /**
     * Called by CardNumberFormatter as the number is typed; the zeros leave the other drawable
     * positions empty, so only the end icon is set.
     */
    override fun setCardType(type: CardTypes.CardBrand) {
        binding.let {
            it.cardNumberField.setCompoundDrawablesWithIntrinsicBounds(0, 0, CardTypes.getCardIcon(type), 0)
            it.cardSecurityField.setCompoundDrawablesWithIntrinsicBounds(0, 0, CardTypes.getCvcIcon(type), 0)
        }
    }

    fun setOnPaymentRequiresActionListener(listener: PaymentActionListener?) {
        this.paymentActionListener = listener
    }

    private fun submitPayment() {
        // If the account already has the access this product gives, success is shown and nothing
        // is charged.
        if (productCode == Subscription.ColorSystem.PANTONE && PaletteApi.getInstance(context).hasBasicAccess()) {
            showSuccess()
            return
        }
        if (productCode == Subscription.ColorSystem.NCS && PaletteApi.getInstance(context).hasFullAccess()) {
            showSuccess()
            return
        }

        // A saved card that the user has not chosen to replace is charged by subscribing with a
        // null token.
        if (cardSummary != null && !isNewCardEntry) PaletteApi
            .getInstance(context)
            .subscribe(productId, null, paymentListener)
        else submitNewCard()
    }

    private fun submitNewCard() {
        binding.let {
            val name = it.cardNameField.text.toString()
            val number = it.cardNumberField.text.toString().replace(" ", "")
            val cvc = it.cardSecurityField.text.toString()
            // The field is split on "/" as MM/YY, so "09/27" gives month 9 and year 27.
            val exp = it.cardExpField.text.toString().split("/")
            val mm = exp[0].toInt()
            val yy = exp[1].toInt()
            StripeTokenRequest.createToken(
                CardDetails(number, mm, yy, cvc, name),
                object : StripeTokenRequest.TokenCallback {
                    override fun onSuccess(token: String) {
                        // A stored card is removed first so the new token replaces it
                        if (cardSummary != null) PaletteApi
                            .getInstance(context)
                            .removePaymentMethod(object : PaletteApi.Callback<PaymentCard> {
                                // The subscription starts only after the old card is removed; if
                                // removal fails, only an error is shown.
                                override fun onSuccess(result: PaymentCard) = PaletteApi
                                    .getInstance(context)
                                    .subscribe(productId, token, paymentListener)
                                override fun onError(error: ApiError) {
                                    when (error.code) {
                                        ApiError.ErrorCodes.networkError -> showErrorResId(R.string.network_error_message)
                                        else -> showErrorResId(R.string.something_went_wrong)
                                    }
                                }
                            })
                        else PaletteApi.getInstance(context).subscribe(productId, token, paymentListener)
                    }
                    // Rate limit and card errors have their own message; other token errors show
                    // the generic one.
                    override fun onError(error: StripeTokenRequest.ErrorKind) {
                        when (error) {
                            StripeTokenRequest.ErrorKind.RateLimit -> showErrorResId(R.string.verify_account_limit_exceed)
                            StripeTokenRequest.ErrorKind.Card -> showErrorResId(R.string.invalid_card_message)
                            else -> showErrorResId(R.string.something_went_wrong)
                        }
                    }
                })
        }
    }

    private fun fillCardSummary(card: PaymentCard) {
        // Leaving entry mode makes validateInput skip its checks, since the shown values are
        // placeholders.
        isNewCardEntry = false
        binding.let {
            it.cancelEditButton.visibility = View.GONE
            it.editPaymentButton.visibility = View.VISIBLE
            // A holder name stored as the literal text "null" is shown as "-".
            it.cardNameField.setText(if ("null" == card.holderName) "-" else card.holderName)
            // Text input type lets the masked bullet string be placed in the number field.
            it.cardNumberField.inputType = InputType.TYPE_CLASS_TEXT
            it.cardNumberField.setText("\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 ${card.last4}")
            // Only the last two digits of the year are shown, so expMonth 3 and expYear 2027
            // display as "3/27".
            it.cardExpField.setText("${card.expMonth}/${card.expYear % 2000}")
            it.cardSecurityField.setText("\u2022\u2022\u2022")
            it.cardNameField.isEnabled = false
            it.cardNumberField.isEnabled = false
            it.cardExpField.isEnabled = false
            it.cardSecurityField.isEnabled = false
            val brand = CardTypes.parseCardType(card.brand)
            setCardType(brand)
            // Showing the summary clears any earlier error text.
            showErrorText("")
        }
    }

    /**
     * The cancel button appears only when a saved card is being replaced, so the user can return
     * to it; with no saved card there is nothing to return to.
     */
    private fun setCardEntryMode(showCancelButton: Boolean) {
        isNewCardEntry = true
        binding.let {
            if (showCancelButton) it.cancelEditButton.visibility = View.VISIBLE
            else it.cancelEditButton.visibility = View.GONE
            it.editPaymentButton.visibility = View.GONE
            it.cardNameField.setText("")
            // The number keyboard returns once the masked summary text is cleared.
            it.cardNumberField.inputType = InputType.TYPE_CLASS_NUMBER
            it.cardNumberField.setText("")
            it.cardExpField.setText("")
            it.cardSecurityField.setText("")
            // Resets both icons until the formatter detects a brand again.
            setCardType(CardTypes.CardBrand.Unknown)
            it.cardNameField.isEnabled = true
            it.cardNumberField.isEnabled = true
            it.cardExpField.isEnabled = true
            it.cardSecurityField.isEnabled = true
        }
    }

    private fun onEditCardClicked(view: View) = enableCardEditing()
    private fun onCancelEditClicked(view: View) = restoreCardSummary()

    private fun loadCardSummary(errorResId: Int = 0) {
        // Loading stays on until the card and, when a product is set, its plans have been fetched.
        setUiLoading(true)
        PaletteApi.getInstance(context).fetchPaymentMethod(object : PaletteApi.Callback<PaymentCard?> {
            override fun onSuccess(result: PaymentCard?) {
                cardSummary = result
                updateCardView(cardSummary)
                // Shown after the summary, whose display clears earlier errors
                if (errorResId != 0) showErrorResId(errorResId)
                // Plans are fetched only when both the plan id and product code are known.
                if (productId != null && productCode != null) {
                    PaletteApi.getInstance(context).fetchPlans(
                        productCode.toString(),
                        Locale.getDefault().country.lowercase(Locale.getDefault()),
                        object : PaletteApi.Callback<List<Plan>> {
                            override fun onSuccess(plans: List<Plan>) {
                                // The first plan whose code equals productId sets the prices; if
                                // none match, the price labels keep their previous text.
                                for (p in plans) {
                                    if (p.planCode == productId) {
                                        showPlanPricing(p)
                                        break
                                    }
                                }

                                // Loading ends after the plan list arrives even if no plan
                                // matched.
                                setUiLoading(false)
                            }
                            override fun onError(error: ApiError) {
                                when (error.code) {
                                    ApiError.ErrorCodes.networkError -> showLoadError(R.string.network_error_message)
                                    else -> showLoadError(R.string.something_went_wrong)
                                }
                            }
                        })
                } else setUiLoading(false)
            }
            override fun onError(error: ApiError) {
                when (error.code) {
                    // Failing to load the card shows a load error instead of the form.
                    ApiError.ErrorCodes.networkError -> showLoadError(R.string.network_error_message)
                    else -> showLoadError(R.string.something_went_wrong)
                }
            }
        })
    }

    private fun restoreCardSummary() {
        // With no saved card, cancelling does nothing.
        cardSummary?.let { fillCardSummary(it) }
    }

    private fun enableCardEditing() {
        setCardEntryMode(true)
    }

    private fun updateCardView(card: PaymentCard?) {
        // No saved card puts the form in entry mode with no cancel button.
        if (card == null) setCardEntryMode(false)
        else fillCardSummary(card)
    }

    /**
     * A trial shows the first charge as free while totalPriceLabel shows plan.freeLabel(); the info
     * line names the price per month or year that applies later. Any interval other than MONTHLY
     * is treated as yearly.
     */
    private fun showPlanPricing(plan: Plan) {
        val price = plan.formatPrice()
        binding.let {
            // The four branches differ only in interval text and whether a free trial applies;
            // non-recurring plans show the full price in both price labels.
            val extraInfo = if (plan.billingPeriod == Plan.PlanInterval.MONTHLY) {
                if (!plan.recurring) {
                    val str = resources.getString(R.string.interval_month)
                    it.productPriceLabel.text = price
                    it.totalPriceLabel.text = price
                    it.planInfoLabel.text = TextFormat.parseColorTags(resources.getString(
                        R.string.payment_info_trial_used, "$price${resources.getString(R.string.per_month)}"
                    ), false)
                    str
                } else {
                    val str = resources.getString(
                        R.string.plan_info_trial_format,
                        resources.getString(R.string.interval_month),
                        resources.getString(R.string.trial_string)
                    )
                    it.productPriceLabel.setText(R.string.free)
                    it.totalPriceLabel.text = plan.freeLabel()
                    it.planInfoLabel.text = TextFormat.parseColorTags(resources.getString(
                        R.string.payment_info_trial, "$price${resources.getString(R.string.per_month)}"
                    ), false)
                    str
                }
            } else {
                if (!plan.recurring) {
                    val str = resources.getString(R.string.interval_year)
                    it.productPriceLabel.text = price
                    it.totalPriceLabel.text = price
                    it.planInfoLabel.text = TextFormat.parseColorTags(resources.getString(
                        R.string.payment_info_trial_used, "$price${resources.getString(R.string.per_year)}"
                    ), false)
                    str
                } else {
                    val str = resources.getString(
                        R.string.plan_info_trial_format,
                        resources.getString(R.string.interval_year),
                        resources.getString(R.string.trial_string)
                    )
                    it.productPriceLabel.setText(R.string.free)
                    it.totalPriceLabel.text = plan.freeLabel()
                    it.planInfoLabel.text = TextFormat.parseColorTags(resources.getString(
                        R.string.payment_info_trial, "$price${resources.getString(R.string.per_year)}"
                    ), false)
                    str
                }
            }

            // The interval or trial string picked above goes under the product name.
            it.productExtraInfoLabel.text = extraInfo
        }
    }

    private fun setProductTitle() {
        binding.let {
            // Any other product code, including null, leaves the title label unchanged.
            when (productCode) {
                Subscription.ColorSystem.PANTONE -> it.productNameLabel.text = resources.getString(R.string.pantone_fhi)
                Subscription.ColorSystem.NCS -> it.productNameLabel.text = resources.getString(R.string.ncs)
                else -> { }
            }
        }
    }

    /**
     * Gets the payment method id and client secret when a payment needs an extra customer step
     * before it completes.
     */
    interface PaymentActionListener {
        fun onPaymentRequiresAction(paymentMethodId: String?, clientSecret: String?)
    }
}
