/*
 * Runs the subscription management screen. onCreate inflates the view binding, wires the four
 * buttons and calls loadSubscriptions, which checks sign-in, shows the spinner and fetches the
 * subscription list from PaletteApi. A non-empty list is narrowed by the "subscription_type"
 * intent extra and passed to SubscriptionLoadCallback, which fetches the payment card and calls
 * back into bindSubscriptionDetails, bindActionButtons and showContentState. The subscription
 * field holds the last bound subscription, and the three dialog launchers read it to pass its
 * plan's colour system. Each dialog is built on first use, and its dismiss or done listener calls
 * loadSubscriptions again so the screen picks up the change.
 */
package com.zalbevia.pico.ui.activity.account;

import android.os.Bundle;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Plan;
import com.zalbevia.pico.model.Plan.PlanInterval;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.model.Subscription.ColorSystem;
import com.zalbevia.pico.model.Subscription.SubscriptionStatus;
import com.zalbevia.pico.databinding.ActivityManageSubscriptionBinding;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.TextFormat;
import com.zalbevia.pico.dialog.CancelSubscriptionDialog;
import com.zalbevia.pico.dialog.ResubDialog;
import com.zalbevia.pico.dialog.SubscriptionDialog2;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

/**
 * Screen that loads the signed-in user's subscriptions and payment card, then shows the
 * subscription of the colour system it was opened for (else the first) with the actions allowed
 * for it. The layout switches between three states (loading,
 * error, content) by setting the visibility of layoutContent, loadingView and layoutError.
 */
public final class ManageSubscriptionActivity extends BaseActivity {
   /**
    * Package-private so SubscriptionLoadCallback can reach the views. It is null until onCreate
    * assigns it, and every read checks it and throws UninitializedPropertyAccessException naming
    * "binding" when it is unset.
    */
   ActivityManageSubscriptionBinding binding;
   private SubscriptionDialog2 changeSubscriptionDialog;
   private CancelSubscriptionDialog cancelSubscriptionDialog;
   private ResubDialog resubscribeDialog;
   /**
    * Set only by bindSubscriptionDetails, so it stays null until the first load succeeds; the
    * dialog launchers then pass a null colour system.
    */
   private Subscription subscription;

   /**
    * Click handler for btnResub, registered in setupListeners.
    */
   private static final void onResubscribeClick(ManageSubscriptionActivity activity, View view) {
      activity.showResubscribeDialog();
   }

   /**
    * Builds the dialog and its listener only on the first call, so later taps reuse one instance.
    * Before each show it passes the store of the current plan, or null when no subscription or
    * plan is bound.
    */
   private final void showCancelSubscriptionDialog() {
      if (this.cancelSubscriptionDialog == null) {
         CancelSubscriptionDialog newDialog = new CancelSubscriptionDialog(this);
         this.cancelSubscriptionDialog = newDialog;

         // After a cancel the cancel-at-period-end flag changes, so reloading rebinds the buttons
         // and the cancel message.
         newDialog.setDismissListener(() -> onCancelSubscriptionDone(this));
      }

      CancelSubscriptionDialog dialog = this.cancelSubscriptionDialog;
      if (dialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_cancelSubscriptionDialog");
         throw null;
      } else {
         Subscription currentSubscription = this.subscription;
         Plan plan;
         ColorSystem colorSystem;
         if (currentSubscription != null && (plan = currentSubscription.getPlan()) != null) {
            colorSystem = plan.getStore();
         } else {
            colorSystem = null;
         }

         dialog.setSubscriptionKey(colorSystem);
         CancelSubscriptionDialog shownDialog = this.cancelSubscriptionDialog;
         if (shownDialog != null) {
            shownDialog.show();
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("_cancelSubscriptionDialog");
            throw null;
         }
      }
   }

   /**
    * Dismiss listener target for the cancel dialog; starts a full reload with the spinner.
    */
   private static final void onCancelSubscriptionDone(ManageSubscriptionActivity activity) {
      activity.loadSubscriptions();
   }

   /**
    * Same lazy pattern as the cancel dialog, but the reload is triggered by the dialog's
    * OnPlanChangedListener.onDone rather than by a dismiss listener.
    */
   private final void showChangeSubscriptionDialog() {
      if (this.changeSubscriptionDialog == null) {
         SubscriptionDialog2 newDialog = new SubscriptionDialog2(this);
         this.changeSubscriptionDialog = newDialog;

         newDialog.setOnPlanChangedListener(new SubscriptionDialog2.OnPlanChangedListener() {
            @Override
            public void onDone() {
               loadSubscriptions();
            }
         });
      }

      SubscriptionDialog2 dialog = this.changeSubscriptionDialog;
      if (dialog != null) {
         Subscription currentSubscription = this.subscription;
         Plan plan;
         ColorSystem colorSystem;
         if (currentSubscription != null && (plan = currentSubscription.getPlan()) != null) {
            colorSystem = plan.getStore();
         } else {
            colorSystem = null;
         }

         // The selection is refreshed on every show because the bound subscription can change
         // between reloads while the dialog instance is kept.
         dialog.setSelection(colorSystem);
         SubscriptionDialog2 shownDialog = this.changeSubscriptionDialog;
         if (shownDialog != null) {
            shownDialog.show();
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("_changeSubscriptionDialog");
            throw null;
         }
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("_changeSubscriptionDialog");
         throw null;
      }
   }

   /**
    * Package-private because SubscriptionLoadCallback reports payment card failures through it. It
    * hides the content and spinner and shows the error layout with the given string resource,
    * whose btnRetry calls loadSubscriptions.
    */
   final void showErrorState(int messageId) {
      ActivityManageSubscriptionBinding binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         binding.lytContainer.setVisibility(View.INVISIBLE);
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.progress.setVisibility(View.INVISIBLE);
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               binding.lytLoadError.setVisibility(View.VISIBLE);
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  binding.lblLoadErrorMessage.setText(messageId);
               }
            }
         }
      }
   }

   /**
    * Hides content and error with INVISIBLE, so the layout keeps its space, then starts the
    * progress animation and shows the progress view. Called at the start of every signed-in load,
    * including retries and reloads after dialogs.
    */
   private final void showLoadingState() {
      ActivityManageSubscriptionBinding binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         binding.lytContainer.setVisibility(View.INVISIBLE);
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.lytLoadError.setVisibility(View.INVISIBLE);
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               binding.progress.playAnimation();
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  binding.progress.setVisibility(View.VISIBLE);
               }
            }
         }
      }
   }

   /**
    * Writes lblErrorMessage; its only caller is setupListeners, which clears it to an empty
    * string.
    */
   private final void setStatusText(String text) {
      ActivityManageSubscriptionBinding binding = this.binding;
      if (binding != null) {
         binding.lblErrorMessage.setText(text);
      } else {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }
   }

   /**
    * Mirrors the cancel dialog launcher, passing the current plan's store through setPlanId; its
    * dismiss listener reloads the list.
    */
   private final void showResubscribeDialog() {
      if (this.resubscribeDialog == null) {
         ResubDialog newDialog = new ResubDialog(this);
         this.resubscribeDialog = newDialog;

         newDialog.setDismissListener(() -> onResubscribeDone(this));
      }

      ResubDialog dialog = this.resubscribeDialog;
      if (dialog == null) {
         Intrinsics.throwUninitializedPropertyAccessException("_resubscribeDialog");
         throw null;
      } else {
         Subscription currentSubscription = this.subscription;
         Plan plan;
         ColorSystem colorSystem;
         if (currentSubscription != null && (plan = currentSubscription.getPlan()) != null) {
            colorSystem = plan.getStore();
         } else {
            colorSystem = null;
         }

         dialog.setPlanId(colorSystem);
         ResubDialog shownDialog = this.resubscribeDialog;
         if (shownDialog != null) {
            shownDialog.show();
         } else {
            Intrinsics.throwUninitializedPropertyAccessException("_resubscribeDialog");
            throw null;
         }
      }
   }

   /**
    * Dismiss listener target for the resubscribe dialog.
    */
   private static final void onResubscribeDone(ManageSubscriptionActivity activity) {
      activity.loadSubscriptions();
   }

   /**
    * Shows the content layout and hides the error and spinner views. SubscriptionLoadCallback
    * calls it after binding a loaded subscription.
    */
   final void showContentState() {
      ActivityManageSubscriptionBinding binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         binding.lytContainer.setVisibility(View.VISIBLE);
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.lytLoadError.setVisibility(View.INVISIBLE);
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               binding.progress.setVisibility(View.INVISIBLE);
            }
         }
      }
   }

   /**
    * Stores the subscription for the dialog launchers, then fills the plan title, the price with
    * an interval suffix, the next billing date, and the status subtitle and tag colour. A plan
    * counts as monthly when its billing period is MONTHLY or its plan code is one of the two
    * monthly codes, and as yearly in the same way; any other plan gets no suffix.
    */
   final void bindSubscriptionDetails(Subscription subscription) {
      this.subscription = subscription;
      String perInterval;
      // The monthly test runs first, so a plan with a MONTHLY period and a yearly code still gets
      // the per-month suffix.
      if (subscription.getPlan().getBillingPeriod() != PlanInterval.MONTHLY && !Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.pantonefhi.monthly") && !Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.zalbevia.pico.ncs.monthly")) {
         if (subscription.getPlan().getBillingPeriod() != PlanInterval.YEARLY && !Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.pantonefhi.yearly") && !Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.zalbevia.pico.ncs.yearly")) {
            perInterval = "";
         } else {
            perInterval = this.getResources().getString(R.string.per_year);
         }
      } else {
         perInterval = this.getResources().getString(R.string.per_month);
      }

      // Only NCS and PANTONE set a title; any other store, or a null store, leaves btnActivePlan's
      // title as the layout or an earlier bind left it.
      ColorSystem colorSystem = subscription.getPlan().getStore();
      ActivityManageSubscriptionBinding binding;
      if (colorSystem != null) {
         switch(colorSystem) {
         case NCS:
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.btnActivePlan.setTitle(this.getResources().getString(R.string.ncs));
            break;
         case PANTONE:
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            }

            binding.btnActivePlan.setTitle(this.getResources().getString(R.string.pantone_fhi));
            break;
         default:
            break;
         }
      }

      binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         // The price text is formatPrice followed directly by the suffix, with no separator added
         // here; a yearly plan shows the price followed by the per_year string.
         StringBuilder priceText = new StringBuilder();
         priceText.append(subscription.getPlan().formatPrice());
         priceText.append(perInterval);
         binding.lblCurrentPlan.setText(priceText.toString());
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.lblNextBillingDate.setText(TextFormat.ordinalDate(subscription.getCurrentPeriodEnd()));
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               // The subtitle is "status - interval". For example, an ACTIVE monthly plan gives
               // the active string, " - ", then interval_month, while a non-canceling UNKNOWN
               // status gives just " - " because both labels are empty.
               StringBuilder statusText = new StringBuilder();
               statusText.append(this.getStatusLabel(subscription.getStatus()));
               statusText.append(" - ");
               statusText.append(this.getIntervalLabel(subscription));
               binding.btnActivePlan.setSubtitle(statusText.toString());
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  // getStatusColor returns a colour resource id, not a resolved colour, and that
                  // id is what setTagViewColor receives.
                  binding.btnActivePlan.setTagViewColor(this.getStatusColor(subscription.getStatus()));
                  binding = this.binding;
                  if (binding == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("binding");
                     throw null;
                  } else {
                     binding.btnActivePlan.tagView.setVisibility(View.VISIBLE);
                  }
               }
            }
         }
      }
   }

   /**
    * Chooses which actions to show. A plan that is neither canceling nor billed through apple_iap
    * shows the plan list, change and cancel buttons. A canceling plan not billed through apple_iap
    * shows only resubscribe. An apple_iap plan shows none of the four and always shows the
    * message. The hasPaymentCard argument does not affect the visibility chosen here.
    */
   final void bindActionButtons(Subscription subscription, boolean hasPaymentCard) {
      boolean isAppleIap = Intrinsics.areEqual(subscription.getProvider(), "apple_iap");
      boolean isCanceling = subscription.isCancelAtPeriodEnd();
      ActivityManageSubscriptionBinding binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         int visibility;
         if (!isCanceling && !isAppleIap) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         binding.lytPlans.setVisibility(visibility);
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            // The message starts visible for a canceling or SWITCHING subscription, and the
            // apple_iap check below then forces it visible whatever the status.
            if (!isCanceling && subscription.getStatus() != SubscriptionStatus.SWITCHING) {
               visibility = View.GONE;
            } else {
               visibility = View.VISIBLE;
            }

            binding.lblCancelMessage.setVisibility(visibility);
            if (isAppleIap) {
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               }

               binding.lblCancelMessage.setVisibility(View.VISIBLE);
            }

            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               if (!isCanceling && !isAppleIap) {
                  visibility = View.VISIBLE;
               } else {
                  visibility = View.GONE;
               }

               binding.btnCancelSub.setVisibility(visibility);
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  if (!isCanceling && !isAppleIap) {
                     visibility = View.VISIBLE;
                  } else {
                     visibility = View.GONE;
                  }

                  binding.btnChangeSub.setVisibility(visibility);
                  binding = this.binding;
                  if (binding == null) {
                     Intrinsics.throwUninitializedPropertyAccessException("binding");
                     throw null;
                  } else {
                     if (isCanceling && !isAppleIap) {
                        visibility = View.VISIBLE;
                     } else {
                        visibility = View.GONE;
                     }

                     binding.btnResub.setVisibility(visibility);
                     // The message text checks cancel first, then SWITCHING, then apple_iap. A
                     // canceling apple_iap subscription therefore shows the cancel text, and a
                     // plain active subscription keeps whatever text the label already had,
                     // hidden.
                     if (isCanceling) {
                        binding = this.binding;
                        if (binding == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("binding");
                           throw null;
                        }

                        binding.lblCancelMessage.setText(TextFormat.parseColorTags(this.getString(R.string.manage_subscription_cancel_info, TextFormat.ordinalDate(subscription.getCurrentPeriodEnd()))));
                     } else if (subscription.getStatus() == SubscriptionStatus.SWITCHING) {
                        // The format arguments are the interval opposite to the current one, the
                        // period end date, and the current interval. A monthly plan gives (year,
                        // date, month). A null billing period counts as not monthly, giving
                        // (month, date, year).
                        PlanInterval interval = subscription.getPlan().getBillingPeriod();
                        boolean isMonthly = interval == PlanInterval.MONTHLY;
                        String monthLabel = this.getResources().getString(R.string.interval_month_small);
                        String yearLabel = this.getResources().getString(R.string.interval_year_small);
                        ActivityManageSubscriptionBinding infoBinding = this.binding;
                        if (infoBinding == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("binding");
                           throw null;
                        }

                        infoBinding.lblCancelMessage.setText(TextFormat.parseColorTags(this.getString(R.string.manage_subscription_change_info, isMonthly ? yearLabel : monthLabel, TextFormat.ordinalDate(subscription.getCurrentPeriodEnd()), subscription.getPlan().getBillingPeriod() != PlanInterval.MONTHLY ? yearLabel : monthLabel)));
                     } else if (isAppleIap) {
                        binding = this.binding;
                        if (binding == null) {
                           Intrinsics.throwUninitializedPropertyAccessException("binding");
                           throw null;
                        }

                        binding.lblCancelMessage.setText(TextFormat.parseColorTags(this.getString(R.string.manage_subscription_iap_info)));
                     }
                  }
               }
            }
         }
      }
   }

   /**
    * ACTIVE, PAST_DUE, SWITCHING and TRIALING map to green and every other status to gray. A null
    * status makes the enum switch throw NullPointerException.
    */
   private final int getStatusColor(SubscriptionStatus status) {
      int colorId;
      switch(status) {
      case ACTIVE:
      case PAST_DUE:
      case SWITCHING:
      case TRIALING:
         colorId = R.color.palette_pro_green;
         break;
      default:
         colorId = R.color.palette_pro_gray;
      }

      return colorId;
   }

   /**
    * Every SubscriptionStatus constant has a case, so the default branch is reached only if the
    * enum gains a constant not listed here. UNKNOWN deliberately maps to an empty label.
    */
   private final String getStatusLabel(SubscriptionStatus status) {
      String label;
      switch(status) {
      case ACTIVE:
      case SWITCHING:
      case TRIALING:
         label = this.getResources().getString(R.string.active);
         break;
      case CANCELED:
         label = this.getResources().getString(R.string.canceled);
         break;
      case INCOMPLETE:
      case INCOMPLETE_EXPIRED:
         label = this.getResources().getString(R.string.incomplete);
         break;
      case PAST_DUE:
         label = this.getResources().getString(R.string.past_due);
         break;
      case UNKNOWN:
         label = "";
         break;
      case UNPAID:
         label = this.getResources().getString(R.string.unpaid);
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return label;
   }

   /**
    * A TRIALING subscription that is not canceling gets free_trial. A canceling subscription, or
    * one in any of the seven listed statuses, gets the month or year label from its billing period
    * or plan code. Any other case returns "", including a plan matching neither interval.
    */
   private final String getIntervalLabel(Subscription subscription) {
      SubscriptionStatus status = subscription.getStatus();
      boolean isCanceling = subscription.isCancelAtPeriodEnd();
      PlanInterval interval = subscription.getPlan().getBillingPeriod();
      String label = "";
      // The cancel flag wins over status here, so a canceling TRIALING subscription shows its
      // billing interval instead of free_trial.
      if (!isCanceling && status != SubscriptionStatus.INCOMPLETE && status != SubscriptionStatus.INCOMPLETE_EXPIRED && status != SubscriptionStatus.ACTIVE && status != SubscriptionStatus.PAST_DUE && status != SubscriptionStatus.CANCELED && status != SubscriptionStatus.SWITCHING && status != SubscriptionStatus.UNPAID) {
         if (status != SubscriptionStatus.TRIALING) {
            return label;
         }

         label = this.getResources().getString(R.string.free_trial);
      } else {
         if (interval != null && interval == PlanInterval.MONTHLY || Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.pantonefhi.monthly") || Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.zalbevia.pico.ncs.monthly")) {
            label = this.getResources().getString(R.string.interval_month);
         } else if (interval != null && interval == PlanInterval.YEARLY || Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.pantonefhi.yearly") || Intrinsics.areEqual(subscription.getPlan().getPlanCode(), "com.zalbevia.pico.ncs.yearly")) {
            label = this.getResources().getString(R.string.interval_year);
         }
      }

      return label;
   }

   /**
    * Shared entry point for onCreate, btnRetry and the three dialog listeners. A signed-out user
    * gets the content state and the activity finishes; otherwise the spinner shows until a
    * callback replaces it with content or an error.
    */
   private final void loadSubscriptions() {
      if (!PaletteApi.getInstance(this).isSignedIn()) {
         this.showContentState();
         this.finish();
      } else {
         this.showLoadingState();
         PaletteApi.getInstance(this).fetchSubscriptions(new PaletteApi.Callback<List<Subscription>>() {
            @Override
            public void onError(ApiError error) {
               int messageId;
               // Only the networkError code gets the network message; every other ApiError falls
               // back to the generic message, the same mapping SubscriptionLoadCallback uses.
               if (Intrinsics.areEqual(error.code, ApiError.ErrorCodes.networkError)) {
                  messageId = R.string.network_error_message;
               } else {
                  messageId = R.string.something_went_wrong;
               }

               showErrorState(messageId);
            }

            @Override
            public void onSuccess(List<Subscription> subscriptions) {
               if (subscriptions.isEmpty()) {
                  // With no subscriptions there is nothing to manage, so the screen closes instead
                  // of showing an empty state.
                  ManageSubscriptionActivity.this.finish();
               } else {
                  // The screen shows the subscription of the colour system it was opened for, when
                  // the list holds it; the loader binds the list's first item.
                  List<Subscription> shown = subscriptions;
                  for (Subscription each : subscriptions) {
                     // String.valueOf turns a null store into "null" and compares the enum name
                     // with the extra. A missing extra returns null, which never equals a string,
                     // so the full list is passed on; if several entries match, the last one wins.
                     if (String.valueOf(each.getPlan().getStore()).equals(getIntent().getStringExtra("subscription_type"))) {
                        shown = java.util.Collections.singletonList(each);
                     }
                  }
                  // The payment card fetch is chained only after the list succeeds, so
                  // SubscriptionLoadCallback always receives a non-empty list.
                  PaletteApi.getInstance(ManageSubscriptionActivity.this).fetchPaymentMethod(new SubscriptionLoadCallback(ManageSubscriptionActivity.this, shown));
               }

            }
         });
      }

   }

   /**
    * Each click listener forwards to a static helper with this activity; the retry button reloads
    * and the other three open their dialogs.
    */
   private final void setupListeners() {
      ActivityManageSubscriptionBinding binding = this.binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         binding.btnRetry.setOnClickListener(view -> onRetryClick(this, view));
         binding = this.binding;
         if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
         } else {
            binding.btnChangeSub.setOnClickListener(view -> onChangeSubscriptionClick(this, view));
            binding = this.binding;
            if (binding == null) {
               Intrinsics.throwUninitializedPropertyAccessException("binding");
               throw null;
            } else {
               binding.btnCancelSub.setOnClickListener(view -> onCancelSubscriptionClick(this, view));
               binding = this.binding;
               if (binding == null) {
                  Intrinsics.throwUninitializedPropertyAccessException("binding");
                  throw null;
               } else {
                  binding.btnResub.setOnClickListener(view -> onResubscribeClick(this, view));
                  this.setStatusText("");
               }
            }
         }
      }
   }

   private static final void onRetryClick(ManageSubscriptionActivity activity, View view) {
      activity.loadSubscriptions();
   }

   private static final void onChangeSubscriptionClick(ManageSubscriptionActivity activity, View view) {
      activity.showChangeSubscriptionDialog();
   }

   private static final void onCancelSubscriptionClick(ManageSubscriptionActivity activity, View view) {
      activity.showCancelSubscriptionDialog();
   }

   /**
    * binding must be assigned before setupListeners and loadSubscriptions, since both read it and
    * would throw if it were unset.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActivityManageSubscriptionBinding binding = ActivityManageSubscriptionBinding.inflate(this.getLayoutInflater());
      this.binding = binding;
      if (binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      } else {
         this.setContentView(binding.getRoot());
         this.setupListeners();
         this.loadSubscriptions();
      }
   }
}
