/*
 * A checkout screen for one colour-system subscription: it fetches the available plans, shows
 * monthly and yearly prices, and starts a purchase for the checked option. onCreate reads the
 * colour system from the launching Intent, wires the views, then calls loadPlans. loadPlans shows
 * a loader and sends the request, and plansCallback answers it later by either filling in prices
 * or showing an error layout whose retry button calls loadPlans again. The fields plans, binding
 * and subscriptionType are shared by the callback, the checkbox handlers and getSelectedPlan.
 * Every way out of the screen reports RESULT_OK to the caller.
 */
package com.zalbevia.pico.ui.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.databinding.ActivitySubscriptionNewBinding;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.CheckoutPager;
import com.zalbevia.pico.ui.view.PlanCheckbox;
import com.zalbevia.pico.ui.view.TermsDialog;
import com.zalbevia.pico.util.TextFormat;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

// new subscription checkout screen
public final class NewSubscriptionActivity extends BaseActivity {
    /**
     * Full plan list from the last successful load, across every colour system. It is null until
     * the first load succeeds, and while it is null getSelectedPlan returns null, so the checkout
     * button does nothing.
     */
    private List<Plan> plans;
    /**
     * Created on the first tap of the terms link and reused on later taps.
     */
    private TermsDialog termsDialog;
    /**
     * Assigned in onCreate. Each access below checks it for null and throws an
     * UninitializedPropertyAccessException through Intrinsics, so any view work that runs before
     * onCreate fails loudly instead of silently.
     */
    private ActivitySubscriptionNewBinding binding;
    /**
     * Taken from the "subscription_type" Intent extra. It filters plans for pricing and purchase,
     * picks the title and info texts, and decides in onSubscriptionChanged when the screen closes
     * itself.
     */
    private Subscription.ColorSystem subscriptionType;
    /**
     * Built in the constructor so that it exists before onCreate's loadPlans call. Both fetch
     * endpoints and every retry share this one instance.
     */
    private final PaletteApi.Callback<List<Plan>> plansCallback;

    public NewSubscriptionActivity() {
        this.plansCallback = new PaletteApi.Callback<List<Plan>>() {
            @Override
            public void onError(final ApiError error) {
                // Only an error whose code equals ApiError.ErrorCodes.networkError gets the
                // network message; any other code, including null, which areEqual handles, gets
                // the generic message.
                NewSubscriptionActivity.this.showErrorState(Intrinsics.areEqual(error.code, ApiError.ErrorCodes.networkError) ? R.string.network_error_message : R.string.something_went_wrong);
            }

            @Override
            public void onSuccess(final List<Plan> result) {
                // Rejects a null result with an exception before anything is stored.
                Intrinsics.checkNotNullParameter((Object)result, "result");
                // The unfiltered list is kept because getSelectedPlan filters it again by colour
                // system and checked period at purchase time.
                NewSubscriptionActivity.this.plans = result;
                final NewSubscriptionActivity activity = NewSubscriptionActivity.this;
                // plans of the colour system this screen was opened for
                final Collection<Plan> storePlans = new ArrayList<>();
                final Iterator<Plan> iterator = result.iterator();
                while (iterator.hasNext()) {
                    final Plan plan = iterator.next();
                    if (plan.getStore() == subscriptionType) {
                        storePlans.add(plan);
                    }
                }
                // Takes the first monthly plan in the order the server returned them. If there is
                // none, the monthly option keeps whatever price it already showed.
                final Iterator<Plan> iterator2 = storePlans.iterator();
                Plan monthly;
                while (true) {
                    if (!iterator2.hasNext()) {
                        monthly = null;
                        break;
                    }
                    final Plan candidate = iterator2.next();
                    if (!(candidate.getBillingPeriod() == Plan.PlanInterval.MONTHLY)) {
                        continue;
                    }
                    monthly = candidate;
                    break;
                }
                if (monthly != null) {
                    final ActivitySubscriptionNewBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding.radioMonthly.setPrice(monthly.formatPrice());
                }
                // Same search as above for the yearly option, again taking the first match among
                // this colour system's plans.
                final Iterator<Plan> iterator3 = storePlans.iterator();
                Plan yearly;
                while (true) {
                    if (!iterator3.hasNext()) {
                        yearly = null;
                        break;
                    }
                    final Plan candidate = iterator3.next();
                    if (!(candidate.getBillingPeriod() == Plan.PlanInterval.YEARLY)) {
                        continue;
                    }
                    yearly = candidate;
                    break;
                }
                if (yearly != null) {
                    final ActivitySubscriptionNewBinding binding2 = activity.binding;
                    if (binding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    binding2.radioYearly.setPrice(yearly.formatPrice());
                }
                final ActivitySubscriptionNewBinding binding3 = NewSubscriptionActivity.this.binding;
                if (binding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                final TextView checkoutButton = binding3.btnCheckout;
                // Set to true as soon as any returned plan is recurring. This check covers every
                // colour system's plans, not only storePlans, and it picks the trial or no-trial
                // checkout label.
                boolean b = false;
                search: {
                    // A List is always a Collection, so an empty result skips the loop and leaves
                    // b false, which gives the no-trial label.
                    if (!(result instanceof Collection) || !result.isEmpty()) {
                        final Iterator<Plan> iterator4 = result.iterator();
                        while (iterator4.hasNext()) {
                            if (iterator4.next().getRecurring()) {
                                b = true;
                                break search;
                            }
                        }
                    }
                    b = false;
                }
                checkoutButton.setText((CharSequence)NewSubscriptionActivity.this.getString(b ? R.string.btn_checkout_trial : R.string.btn_checkout_no_trial));
                // Only the success path reveals the content. The error path keeps it hidden and
                // shows the error layout instead.
                NewSubscriptionActivity.this.hideLoading();
            }
        };
    }

    private static void onTermsClicked(final NewSubscriptionActivity activity, final View view) {
        activity.showTerms();
    }

    // shows the loader and fetches the plans for the device's country
    private final void loadPlans() {
        // Hides both the content and the error layout before the request goes out, so a retry
        // after an error starts from a clean loading state.
        this.showLoading();
        // login state only picks the endpoint; both requests send the same type and lower-cased
        // country and answer through the same callback
        final boolean loggedIn = PaletteApi.getInstance(this).isSignedIn();
        final PaletteApi api = PaletteApi.getInstance(this);
        if (loggedIn) {
            // The enum value is sent in its String.valueOf form. The country is lower-cased with
            // the default locale, so a default country of "GB" is sent as "gb".
            final String type = String.valueOf(this.subscriptionType);
            final String country = Locale.getDefault().getCountry();
            final Locale locale = Locale.getDefault();
            final String countryCode = country.toLowerCase(locale);
            api.fetchPlans(type, countryCode, this.plansCallback);
        } else {
            final String type = String.valueOf(this.subscriptionType);
            final String country = Locale.getDefault().getCountry();
            final Locale locale = Locale.getDefault();
            final String countryCode = country.toLowerCase(locale);
            api.fetchPlanList(type, countryCode, this.plansCallback);
        }
    }

    private final void startPurchase() {
        // Null when plans have not loaded, when no option is checked, or when this colour system
        // has no plan with the checked period; in each of these cases the tap is ignored.
        final Plan plan = this.getSelectedPlan();
        if (plan == null) {
            return;
        }
        // The plan's own store value and plan code are handed to the base class's purchase flow.
        this.launchPurchase(CheckoutPager.Type.Subscription, plan.getStore(), plan.getPlanCode());
    }

    private final void closeScreen() {
        // Goes through the overridden finish, so closing with "maybe later" still sets the OK
        // result.
        this.finish();
    }

    private final void showTerms() {
        // Built once and reused, so repeated taps show the same dialog instead of stacking new
        // ones.
        if (this.termsDialog == null) {
            this.termsDialog = new TermsDialog(this);
        }
        final Dialog dialog = this.termsDialog;
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * The content is made INVISIBLE, keeping its layout space, while the progress view is made
     * GONE. The retry button in the error layout leads back to loadPlans, whose showLoading hides
     * this layout again.
     */
    private final void showErrorState(final int messageRes) {
        final ActivitySubscriptionNewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.lytContainer.setVisibility(View.INVISIBLE);
        final ActivitySubscriptionNewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.progress.setVisibility(View.GONE);
        final ActivitySubscriptionNewBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.lytLoadError.setVisibility(View.VISIBLE);
        final ActivitySubscriptionNewBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding4.lblLoadErrorMessage.setText(messageRes);
    }

    private final void showLoading() {
        final ActivitySubscriptionNewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.lytContainer.setVisibility(View.INVISIBLE);
        final ActivitySubscriptionNewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.lytLoadError.setVisibility(View.INVISIBLE);
        final ActivitySubscriptionNewBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.lytLoadError.setVisibility(View.INVISIBLE);
        final ActivitySubscriptionNewBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The animation is started before the progress view is made visible, so it is already
        // running when it appears.
        binding4.progress.playAnimation();
        final ActivitySubscriptionNewBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.progress.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses showLoading: the content becomes visible, the error layout is hidden, and the
     * progress view is removed from the layout with GONE.
     */
    private final void hideLoading() {
        final ActivitySubscriptionNewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.lytContainer.setVisibility(View.VISIBLE);
        final ActivitySubscriptionNewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.lytLoadError.setVisibility(View.INVISIBLE);
        final ActivitySubscriptionNewBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.progress.setVisibility(View.GONE);
    }

    // first plan of this colour system whose billing period matches the checked option
    private final Plan getSelectedPlan() {
        // Example: with plans [NCS monthly, PANTONE yearly, PANTONE monthly], type PANTONE and
        // monthly checked, the NCS plan fails the store test, the yearly plan fails the period
        // test, and the third plan is returned.
        final Iterable<Plan> iterable = this.plans;
        Plan selected = null;
        Plan found = null;
        if (iterable != null) {
            for (final Plan plan : iterable) {
                boolean matches = true;
                if (plan.getStore() == this.subscriptionType) {
                    final ActivitySubscriptionNewBinding binding = this.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    boolean periodMatches;
                    // Monthly is checked first. The yearly period counts only when monthly is not
                    // checked, and with neither option checked no plan matches.
                    if (binding.radioMonthly.isChecked()) {
                        periodMatches = plan.getBillingPeriod() == Plan.PlanInterval.MONTHLY;
                    } else {
                        final ActivitySubscriptionNewBinding binding2 = this.binding;
                        if (binding2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("binding");
                            throw null;
                        }
                        periodMatches = binding2.radioYearly.isChecked() && plan.getBillingPeriod() == Plan.PlanInterval.YEARLY;
                    }
                    if (!periodMatches) {
                        matches = false;
                    }
                } else {
                    matches = false;
                }
                if (matches) {
                    found = plan;
                    break;
                }
            }
            selected = found;
            return selected;
        }
        return selected;
    }

    /**
     * The info string is a resource holding HTML markup, which is converted to styled text before
     * it is shown.
     */
    private final void setupInfoText() {
        final ActivitySubscriptionNewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.lblSubInfo.setText(TextFormat.fromHtml(this.getString(R.string.subscription_new_info)));
    }

    /**
     * Only PANTONE and NCS set a title and page info. Any other value, including null, returns
     * early and leaves the layout's own texts in place.
     */
    private final void setupPlanInfo() {
        final Subscription.ColorSystem type = this.subscriptionType;
        TextView view;
        int textRes;
        if (type == Subscription.ColorSystem.PANTONE) {
            final ActivitySubscriptionNewBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.lblTitle.setText(this.getString(R.string.pantone_fhi));
            final ActivitySubscriptionNewBinding binding2 = this.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            view = binding2.lblPageInfo;
            textRes = R.string.subscription_new_pantone_info;
        } else {
            if (type != Subscription.ColorSystem.NCS) {
                return;
            }
            final ActivitySubscriptionNewBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.lblTitle.setText(this.getString(R.string.ncs));
            final ActivitySubscriptionNewBinding binding2 = this.binding;
            if (binding2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            view = binding2.lblPageInfo;
            textRes = R.string.subscription_new_ncs_info;
        }
        view.setText(TextFormat.fromHtml(this.getString(textRes)));
    }

    /**
     * Both options get their notes and monthly is checked before any listeners are attached, so
     * this first setChecked does not run onMonthlyChecked. The notes use the same strings whatever
     * the colour system.
     */
    private final void setupViews() {
        final ActivitySubscriptionNewBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.radioMonthly.setNote(R.string.pantone_monthly_promotional);
        final ActivitySubscriptionNewBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding2.radioYearly.setNote(R.string.pantone_yearly_promotional_short);
        final ActivitySubscriptionNewBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding3.radioMonthly.setChecked(true);
        this.setupInfoText();
        this.setupPlanInfo();
        final ActivitySubscriptionNewBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        final NewSubscriptionActivity activity = this;
        // Each listener forwards to a static handler, passing this activity along with the event
        // arguments.
        binding4.radioMonthly.setOnCheckedChangeListener((checkbox, checked) -> onMonthlyChecked(activity, checkbox, checked));
        final ActivitySubscriptionNewBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding5.radioYearly.setOnCheckedChangeListener((checkbox, checked) -> onYearlyChecked(activity, checkbox, checked));
        final ActivitySubscriptionNewBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding6.btnRetry.setOnClickListener(view -> onRetryClicked(activity, view));
        final ActivitySubscriptionNewBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding7.btnCheckout.setOnClickListener(view -> onPurchaseClicked(activity, view));
        final ActivitySubscriptionNewBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding8.lblMaybeLater.setOnClickListener(view -> onCloseClicked(activity, view));
        final ActivitySubscriptionNewBinding binding9 = this.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding9.lblTnC.setOnClickListener(view -> onTermsClicked(activity, view));
    }

    /**
     * Keeps the two options exclusive and keeps the checkout button in step with them. Example:
     * checking monthly while yearly is checked unchecks yearly and enables the button; if both
     * options end up unchecked, the button is disabled.
     */
    private static void onMonthlyChecked(final NewSubscriptionActivity activity, final PlanCheckbox planCheckbox, final boolean checked) {
        boolean enable = false;
        if (checked) {
            final ActivitySubscriptionNewBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Yearly is unchecked only when monthly has just become checked. Unchecking monthly
            // leaves yearly as it is.
            if (binding.radioYearly.isChecked()) {
                final ActivitySubscriptionNewBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.radioYearly.setChecked(false);
            }
        }
        final ActivitySubscriptionNewBinding binding3 = activity.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView checkoutButton;
        if (!binding3.radioMonthly.isChecked()) {
            final ActivitySubscriptionNewBinding binding4 = activity.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            if (!binding4.radioYearly.isChecked()) {
                final ActivitySubscriptionNewBinding binding5 = activity.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                checkoutButton = binding5.btnCheckout;
                checkoutButton.setEnabled(enable);
                return;
            }
        }
        final ActivitySubscriptionNewBinding binding6 = activity.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // When one option is checked and the button is already enabled, nothing further changes.
        if (binding6.btnCheckout.isEnabled()) {
            return;
        }
        final ActivitySubscriptionNewBinding binding7 = activity.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        checkoutButton = binding7.btnCheckout;
        enable = true;
        checkoutButton.setEnabled(enable);
    }

    /**
     * Mirror of onMonthlyChecked with the roles of the two options swapped. Both handlers make the
     * same enable decision, so whichever one fires leaves the button in the right state.
     */
    private static void onYearlyChecked(final NewSubscriptionActivity activity, final PlanCheckbox planCheckbox, final boolean checked) {
        boolean enable = false;
        if (checked) {
            final ActivitySubscriptionNewBinding binding = activity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            if (binding.radioMonthly.isChecked()) {
                final ActivitySubscriptionNewBinding binding2 = activity.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                binding2.radioMonthly.setChecked(false);
            }
        }
        final ActivitySubscriptionNewBinding binding3 = activity.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView checkoutButton;
        if (!binding3.radioMonthly.isChecked()) {
            final ActivitySubscriptionNewBinding binding4 = activity.binding;
            if (binding4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            if (!binding4.radioYearly.isChecked()) {
                final ActivitySubscriptionNewBinding binding5 = activity.binding;
                if (binding5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                checkoutButton = binding5.btnCheckout;
                checkoutButton.setEnabled(enable);
                return;
            }
        }
        final ActivitySubscriptionNewBinding binding6 = activity.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        if (binding6.btnCheckout.isEnabled()) {
            return;
        }
        final ActivitySubscriptionNewBinding binding7 = activity.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        checkoutButton = binding7.btnCheckout;
        enable = true;
        checkoutButton.setEnabled(enable);
    }

    private static void onRetryClicked(final NewSubscriptionActivity activity, final View view) {
        // Runs the full load again, which resets the error layout through showLoading.
        activity.loadPlans();
    }

    private static void onPurchaseClicked(final NewSubscriptionActivity activity, final View view) {
        activity.startPurchase();
    }

    private static void onCloseClicked(final NewSubscriptionActivity activity, final View view) {
        activity.closeScreen();
    }

    @Override
    protected void onReconnected() {
        super.onReconnected();
        // A regained connection triggers a fresh plan load, which replaces an error state shown
        // after a failed request.
        this.loadPlans();
    }

    @Override
    protected void onSubscriptionChanged() {
        super.onSubscriptionChanged();
        // Closes the screen once the account's access covers this colour system: PANTONE needs
        // basic access and NCS needs full access. Any other type never closes here.
        if ((this.subscriptionType == Subscription.ColorSystem.PANTONE && PaletteApi.Companion.getInstance(this).hasBasicAccess()) || (this.subscriptionType == Subscription.ColorSystem.NCS && PaletteApi.Companion.getInstance(this).hasFullAccess())) {
            this.finish();
        }
    }

    @Override
    public void finish() {
        // every exit, including the close button and the automatic close after a purchase, returns
        // RESULT_OK with resultSubscription set to true
        final Intent intent = new Intent();
        // The result is set before super.finish so that it reaches the caller; a result set after
        // finishing would not be delivered.
        intent.putExtra("resultSubscription", true);
        this.setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Sets the same result as finish before the default back handling runs, so leaving with
        // back reports the same outcome to the caller.
        final Intent intent = new Intent();
        intent.putExtra("resultSubscription", true);
        this.setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and attached as the content view before any helper that reads
        // binding is called.
        final ActivitySubscriptionNewBinding binding = ActivitySubscriptionNewBinding.inflate(this.getLayoutInflater());
        this.binding = binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        this.setContentView(binding.getRoot());
        // must be read before setupViews and loadPlans, which both depend on subscriptionType
        this.subscriptionType = Subscription.ColorSystem.Companion.fromCode(this.getIntent().getStringExtra("subscription_type"));
        this.setupViews();
        this.loadPlans();
    }
}
