/*
 * Shows a dimmed dialog in which a signed-in user switches one colour system's subscription
 * between its monthly and yearly plan. Each show() runs loadSubscriptions, which chains fetchPlans
 * and fetchSubscriptions to fill the two cards and mark the current interval. Confirming runs
 * changePlan, which fetches plans again, requests the change, refreshes the profile and then swaps
 * to the confirmation layout. The subscription field links these steps: loading sets it, card
 * clicks and the change path read it, and dismiss clears it. setSelection has to be called before
 * show, since fetchPlans and changePlan both send the selection.
 */
package com.zalbevia.pico.dialog;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.databinding.DialogChangeSubscriptionBinding;
import com.zalbevia.pico.util.TextFormat;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Plan-change dialog. Opening it loads the plans and the subscription of its colour system. It is
 * closed at once when the user is not signed in, has no subscription, or the subscription is set
 * to cancel at the end of its period. Otherwise
 * the user picks the monthly or yearly option and confirms.
 */
public final class SubscriptionDialog2 extends Dialog {
    /**
     * Log tag, "Pico-SubscriptionDialog2", used when a plan fetch or a plan change fails with a
     * code other than the network error.
     */
    private final static String tag = "Pico-" + SubscriptionDialog2.class.getSimpleName();
    /**
     * True while a plan change is running, from showLoading until hideLoading or showChangeError.
     * While it is set, the close icon and both cards ignore clicks, so the dialog cannot be closed
     * mid-request.
     */
    private boolean loading = false;

    /**
     * Inflated in a field initializer, which runs after the Dialog super constructor, so
     * getLayoutInflater already has the dialog's themed context; the constructor then passes the
     * root to setContentView.
     */
    private DialogChangeSubscriptionBinding binding = DialogChangeSubscriptionBinding.inflate(getLayoutInflater());
    /**
     * Colour system whose plans and subscription are loaded and changed; its String.valueOf text
     * is the first argument to fetchPlans and changePlan.
     */
    private Subscription.ColorSystem selection;
    private List<Plan> plans;
    /**
     * Subscription picked by loadSubscriptions. The card handlers, changePlan and both description
     * builders read it to learn the current interval, and dismiss sets it back to null.
     */
    private Subscription subscription;
    private OnPlanChangedListener listener;

    /**
     * Sets the window dim to half strength and attaches listeners once; nothing is fetched until
     * show is called.
     */
    public SubscriptionDialog2(Context context) {
        super(context, R.style.AppTheme_Dialog);

        setContentView(binding.getRoot());
        if (getWindow() != null) {
            getWindow().getAttributes().windowAnimations = R.style.AppTheme_SlideUpDialogAnimation;
            getWindow().setDimAmount(0.5f);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        bindListeners();
    }

    /**
     * Wires every control once. The two cards behave as a radio pair: each click checks one card,
     * unchecks the other, then compares the checked card with the current billing period.
     */
    private void bindListeners() {
        binding.btnMonthly.setDescTextVisibility(View.VISIBLE);
        binding.btnYearly.setDescTextVisibility(View.VISIBLE);

        binding.btnClose.setOnClickListener(view -> {
            if (!loading) {
                dismiss();
            }
        });

        binding.btnConfirm.setOnClickListener(view -> {
            if (!loading) {
                changePlan();
            }
        });

        // Visible only in confirmation mode; it notifies the listener that the change went
        // through, then closes the dialog.
        binding.btnGotIt.setOnClickListener(view -> {
            if (!loading) {
                if (listener != null) {
                    listener.onDone();
                }
                dismiss();
            }
        });

        // Retry button shown by showLoadError. It runs the whole load sequence again.
        binding.btnRetry.setOnClickListener(view -> loadSubscriptions());
        binding.btnMonthly.setOnClickListener(view -> {
            binding.btnMonthly.setChecked(true);
            binding.btnYearly.setChecked(false);

            // Picking the interval already subscribed leaves nothing to change, so the description
            // is hidden and confirm is disabled. Example: with a monthly plan, tapping monthly
            // hides the label and disables confirm; tapping yearly shows the description and
            // enables it.
            if (binding.btnMonthly.isChecked()
                    && subscription != null
                    && subscription.getPlan() != null
                    && subscription.getPlan().getBillingPeriod() == Plan.PlanInterval.MONTHLY) {
                binding.lblPlanChangeDesc.setVisibility(View.INVISIBLE);
                setButtonsEnabled(false);
                return;
            }
            showPlanDescriptions(true);
            setButtonsEnabled(true);
        });

        binding.btnYearly.setOnClickListener(view -> {
            binding.btnMonthly.setChecked(false);
            binding.btnYearly.setChecked(true);

            if (binding.btnYearly.isChecked()
                    && subscription != null
                    && subscription.getPlan() != null
                    && subscription.getPlan().getBillingPeriod() == Plan.PlanInterval.YEARLY) {
                binding.lblPlanChangeDesc.setVisibility(View.INVISIBLE);
                setButtonsEnabled(false);
                return;
            }
            showPlanDescriptions(false);
            setButtonsEnabled(true);
        });
    }

    /**
     * Clears the loaded state after closing, so the next show starts from a fresh load and any
     * callback that arrives later finds null fields.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        plans = null;
        subscription = null;
    }

    /**
     * Every opening reloads. Loading after super.show means the early dismiss for a user who is
     * not signed in closes a dialog that is already showing.
     */
    @Override
    public void show() {
        super.show();
        loadSubscriptions();
    }

    public void setSelection(Subscription.ColorSystem selection) {
        this.selection = selection;
    }

    public void setOnPlanChangedListener(OnPlanChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Marks a change as running and replaces the confirm button with the loading animation;
     * hideLoading or showChangeError clears the flag again.
     */
    private void showLoading() {
        loading = true;
        binding.btnConfirm.setVisibility(View.INVISIBLE);
        playLoadingAnimation(binding.aniLoading);
    }

    private void hideLoading() {
        loading = false;
        binding.aniLoading.setVisibility(View.INVISIBLE);
        binding.btnConfirm.setVisibility(View.VISIBLE);
    }

    private void setButtonsEnabled(boolean enabled) {
        binding.btnConfirm.setEnabled(enabled);
        binding.btnConfirmLbl.setEnabled(enabled);
    }

    /**
     * false shows the plan cards, close icon and confirm button; true shows the confirmation text
     * and the got-it button and hides the close icon, so got-it is the only way out of that mode.
     */
    private void setViewMode(boolean isConfirmMode) {
        setTitleText(isConfirmMode ? R.string.confirmation : R.string.change_plan);

        binding.btnClose.setVisibility(isConfirmMode ? View.INVISIBLE : View.VISIBLE);
        binding.lytChangeSubInfo.setVisibility(isConfirmMode ? View.GONE : View.VISIBLE);
        binding.lytConfirmSubChanges.setVisibility(isConfirmMode ? View.VISIBLE : View.GONE);
        binding.btnConfirm.setVisibility(isConfirmMode ? View.GONE : View.VISIBLE);
        binding.btnGotIt.setVisibility(isConfirmMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs the change as a chain of callbacks: fetch plans again, pick the plan code for the
     * wanted interval, request the change, refresh the profile, then animate into confirmation
     * mode. A failure in either of the first two requests ends in showChangeError, with confirm
     * visible again.
     */
    private void changePlan() {
        showLoading();
        PaletteApi.getInstance(getContext())
                .fetchPlans(String.valueOf(selection), Locale.getDefault().getCountry().toLowerCase(Locale.getDefault()), new PaletteApi.Callback<List<Plan>>() {
                    @Override
                    public void onSuccess(List<Plan> result) {
                        Subscription currentSubscription = subscription;
                        Plan.PlanInterval currentInterval = currentSubscription == null || currentSubscription.getPlan() == null ? null : currentSubscription.getPlan().getBillingPeriod();
                        // Worked cases for the choice below: only monthly checked gives true and
                        // only yearly checked gives false; when both or neither are checked, a
                        // monthly current plan gives true and a yearly or missing one gives false.
                        boolean currentIsMonthly = currentInterval == Plan.PlanInterval.MONTHLY;
                        // Exactly one checked option decides; otherwise the current interval is kept.
                        boolean changeToMonth = binding.btnMonthly.isChecked() && !binding.btnYearly.isChecked()
                                || !binding.btnMonthly.isChecked() && binding.btnYearly.isChecked() ?
                                binding.btnMonthly.isChecked() : currentIsMonthly;

                        // The first plan of the wanted interval wins. If the list has none, the
                        // loading state is dropped and the dialog stays on the plan cards with no
                        // message shown.
                        String planId = null;
                        for (Plan plan : result) {
                            if (changeToMonth && plan.getBillingPeriod() == Plan.PlanInterval.MONTHLY
                                    || !changeToMonth && plan.getBillingPeriod() == Plan.PlanInterval.YEARLY) {
                                planId = plan.getPlanCode();
                                break;
                            }
                        }
                        if (planId == null) {
                            hideLoading();
                            return;
                        }
                        PaletteApi.getInstance(getContext())
                                .changePlan(String.valueOf(selection), planId, new PaletteApi.Callback<Subscription>() {
                                    @Override
                                    public void onSuccess(Subscription subscription) {
                                        // The outcome of the profile refresh does not matter: both
                                        // success and error show the change text and finish the
                                        // animation, so the confirmation appears once the change
                                        // request itself has succeeded.
                                        PaletteApi.getInstance(getContext())
                                                .refreshProfile(new PaletteApi.Callback<Void>() {
                                                    @Override
                                                    public void onSuccess(Void result) {
                                                        showChangeInfo(subscription);
                                                        // false keeps the dialog open; the animation's end
                                                        // handler leaves the loading state and switches to
                                                        // confirmation mode.
                                                        playAnimation(binding.aniLoading, false);
                                                    }

                                                    @Override
                                                    public void onError(ApiError error) {
                                                        showChangeInfo(subscription);
                                                        playAnimation(binding.aniLoading, false);
                                                    }
                                                });
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        // A network failure gets its own message; any other code
                                        // is logged and shown with the generic message. The plan
                                        // fetch error below follows the same split.
                                        if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                                            showChangeError(R.string.network_error_message);
                                            return;
                                        }
                                        Log.i(tag, "Error changing sub: " + error.code);
                                        showChangeError(R.string.something_went_wrong);
                                    }
                                });
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                            showChangeError(R.string.network_error_message);
                            return;
                        }
                        Log.i(tag, "Error fetching user plans: " + error.code);
                        showChangeError(R.string.something_went_wrong);
                    }
                });
    }

    /**
     * Loads what the cards need in two steps: plans for the titles, then subscriptions for the
     * current state. The progress indicator stays up until the second step succeeds, and a failure
     * in either step replaces the content with the load error layout.
     */
    private void loadSubscriptions() {
        if (!PaletteApi.getInstance(getContext()).isSignedIn()) {
            dismiss();
            return;
        }
        // Resets to the card layout, which matters on a retry or on reopening after an earlier
        // change left confirmation mode showing.
        setViewMode(false);
        setProgressVisible(true);
        binding.lblPlanChangeDesc.setVisibility(View.INVISIBLE);

        PaletteApi.getInstance(getContext())
                .fetchPlans(String.valueOf(selection), Locale.getDefault().getCountry().toLowerCase(Locale.getDefault()), new PaletteApi.Callback<List<Plan>>() {

                    @Override
                    public void onSuccess(List<Plan> result) {
                        plans = result;
                        String monthTitle = "";
                        String yearTitle = "";
                        // Builds card titles of the form interval text, a dash, then the formatted
                        // price. If several plans share an interval, the last one sets the title;
                        // an interval with no plan leaves its card title empty.
                        for (Plan plan : result) {
                            if (plan.getBillingPeriod() == Plan.PlanInterval.MONTHLY) {
                                monthTitle = getContext().getString(R.string.interval_month) + " — " + plan.formatPrice();
                            } else if (plan.getBillingPeriod() == Plan.PlanInterval.YEARLY) {
                                yearTitle = getContext().getString(R.string.interval_year) + " — " + plan.formatPrice();
                            }
                        }

                        binding.btnMonthly.setTitle(monthTitle);
                        binding.btnYearly.setTitle(yearTitle);
                        PaletteApi.getInstance(getContext())
                                .fetchSubscriptions(new PaletteApi.Callback<List<Subscription>>() {
                                    @Override
                                    public void onSuccess(List<Subscription> subscriptions) {
                                        // With no subscription there is nothing to change, so the
                                        // dialog closes.
                                        if (subscriptions.isEmpty()) {
                                            dismiss();
                                            return;
                                        }
                                        // The loop below keeps the last subscription whose plan
                                        // store equals the selection and falls back to the first
                                        // entry when none matches. Example: for [A, B, C] with B
                                        // and C matching, C is kept.
                                        Subscription subscription = subscriptions.get(0);
                                        // With several subscriptions, the one of the colour system
                                        // being changed
                                        for (Subscription each : subscriptions) {
                                            subscription = each.getPlan().getStore() == selection ? each : subscription;
                                        }
                                        SubscriptionDialog2.this.subscription = subscription;

                                        // Subscriptions set to cancel at period end close the
                                        // dialog. Only renewing ones can be changed here.
                                        if (subscription.isCancelAtPeriodEnd()) {
                                            dismiss();
                                            return;
                                        }
                                        // Confirm starts disabled because the preselected card is
                                        // the current interval; only a click on the other card
                                        // enables it.
                                        showRenewInfo(subscription);
                                        setButtonsEnabled(false);
                                        setProgressVisible(false);
                                    }

                                    @Override
                                    public void onError(ApiError error) {
                                        if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                                            showLoadError(R.string.network_error_message);
                                        } else {
                                            showLoadError(R.string.something_went_wrong);
                                        }
                                    }
                                });
                    }

                    @Override
                    public void onError(ApiError error) {
                        if (Objects.equals(error.code, ApiError.ErrorCodes.networkError)) {
                            showLoadError(R.string.network_error_message);
                        } else {
                            showLoadError(R.string.something_went_wrong);
                        }
                    }
                });
    }

    private void setTitleText(int titleRes) {
        binding.lblHeader.setText(titleRes);
    }

    /**
     * Replaces the dialog content with the error layout; the next setProgressVisible(true), as on
     * retry, hides it again.
     */
    public void showLoadError(int messageRes) {
        binding.scrollView.setVisibility(View.INVISIBLE);
        binding.progress.setVisibility(View.INVISIBLE);
        binding.lytLoadError.setVisibility(View.VISIBLE);
        binding.lblLoadErrorMessage.setText(messageRes);
    }

    /**
     * Ends a failed change: clears the loading flag so the controls respond again, shows the
     * message, and hides the animation so confirm can be pressed for another try.
     */
    public void showChangeError(int messageRes) {
        loading = false;
        binding.lblErrorMessage.setText(messageRes);
        binding.lblErrorMessage.setVisibility(View.VISIBLE);
        binding.aniLoading.setVisibility(View.INVISIBLE);
        binding.btnConfirm.setVisibility(View.VISIBLE);
    }

    /**
     * Plays frames 0 to 20 once from the start. Its end handler then removes itself and loops the
     * same range without end until playAnimation takes over.
     */
    private void playLoadingAnimation(LottieAnimationView aniView) {
        aniView.setVisibility(View.VISIBLE);
        aniView.setProgress(0.0f);
        aniView.setMaxFrame(20);
        aniView.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                aniView.removeAllAnimatorListeners();
                aniView.setRepeatCount(LottieDrawable.INFINITE);
                aniView.setMinAndMaxFrame(0, 20);
                aniView.playAnimation();
            }
        });
        aniView.playAnimation();
    }

    /**
     * Finishes the loading animation from wherever it has reached: the loop listener is dropped,
     * repeats stop and the range runs from the current progress to the end. Example: paused at
     * 0.3, it plays once from 0.3 to 1.0.
     */
    private void playAnimation(LottieAnimationView aniView, boolean shouldDismiss) {
        aniView.setVisibility(View.VISIBLE);
        aniView.removeAllAnimatorListeners();
        aniView.pauseAnimation();
        aniView.setRepeatCount(0);
        aniView.setMinAndMaxProgress(aniView.getProgress(), 1.0f);
        aniView.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                aniView.removeAllAnimatorListeners();
                // hideLoading makes confirm visible, so setViewMode(true) must run after it to
                // hide confirm again and show got-it.
                hideLoading();
                setViewMode(true);
                if (shouldDismiss) {
                    dismiss();
                }
            }
        });
        aniView.playAnimation();
    }

    private void showChangeInfo(Subscription subscription) {
        // The old interval comes from the field and the new one from the argument. A current
        // interval that is missing or not monthly is described as yearly. The date is the end of
        // the current period, or null when a dismiss has already cleared the field.
        boolean chosenIsMonthly = subscription.getPlan().getBillingPeriod() == Plan.PlanInterval.MONTHLY;
        String month = getContext().getResources().getString(R.string.interval_month_small);
        String year = getContext().getResources().getString(R.string.interval_year_small);
        Plan.PlanInterval currentInterval = this.subscription == null || this.subscription.getPlan() == null ? null : this.subscription.getPlan().getBillingPeriod();
        String currentTitle = currentInterval == Plan.PlanInterval.MONTHLY ? month : year;
        String chosenTitle = !chosenIsMonthly ? year : month;

        // The resource takes three arguments in order: old interval text, the ordinal period end
        // date, new interval text; the formatted string goes through TextFormat.parseColorTags
        // before it is set.
        binding.lblChangedDesc.setText(TextFormat.parseColorTags(getContext()
                .getString(R.string.subscriptions_changed_desc, currentTitle, TextFormat.ordinalDate(this.subscription != null ? this.subscription.getCurrentPeriodEnd() : null), chosenTitle), true));
    }

    /**
     * Preselects the card of the current interval, puts the renewal date on that card and a
     * promotional line on the other. An interval that is neither monthly nor yearly leaves both
     * cards unchanged.
     */
    private void showRenewInfo(Subscription subscription) {
        String renewDate = getContext().getResources()
                .getString(R.string.subscription_change_renews_on, TextFormat.ordinalDate(subscription.getCurrentPeriodEnd()));

        if (subscription.getPlan().getBillingPeriod() == Plan.PlanInterval.MONTHLY) {
            binding.btnMonthly.setChecked(true);
            binding.btnYearly.setChecked(false);

            binding.btnMonthly.setDescText(renewDate);
            binding.btnYearly.setDescText(R.string.pantone_yearly_promotional);
        } else if (subscription.getPlan().getBillingPeriod() == Plan.PlanInterval.YEARLY) {
            binding.btnMonthly.setChecked(false);
            binding.btnYearly.setChecked(true);

            binding.btnMonthly.setDescText(R.string.pantone_monthly_promotional);
            binding.btnYearly.setDescText(renewDate);
        }
    }

    /**
     * The current interval counts as yearly unless the stored plan is monthly, so a missing
     * subscription reads as yearly. Example: monthly current plan with yearly chosen gives the
     * arguments month text, period end, year text.
     */
    private void showPlanDescriptions(boolean chosenIsMonthly) {
        String month = getContext().getResources().getString(R.string.interval_month_small);
        String year = getContext().getResources().getString(R.string.interval_year_small);
        String currentTitle = subscription != null && subscription.getPlan() != null
                && subscription.getPlan().getBillingPeriod() == Plan.PlanInterval.MONTHLY ? month : year;
        String chosenTitle = !chosenIsMonthly ? year : month;

        binding.lblPlanChangeDesc.setVisibility(View.VISIBLE);
        binding.lblPlanChangeDesc.setText(TextFormat.parseColorTags(getContext()
                .getString(R.string.subscriptions_change_desc, currentTitle, TextFormat.ordinalDate(subscription != null ? subscription.getCurrentPeriodEnd() : null), chosenTitle), true));
    }

    /**
     * The retry button is hidden in both states. Only showLoadError brings it back.
     */
    public void setProgressVisible(boolean visible) {
        // Shows either the progress animation or the scroll view, never both, and hides the load
        // error layout in both cases; the animation is only started when it is shown.
        if (visible) {
            binding.progress.playAnimation();
        }
        binding.progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        binding.scrollView.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        binding.lytLoadError.setVisibility(View.INVISIBLE);
    }

    /**
     * Callback for the host. onDone fires only from the got-it button, which appears after a
     * successful change.
     */
    public interface OnPlanChangedListener {
        void onDone();
    }
}
