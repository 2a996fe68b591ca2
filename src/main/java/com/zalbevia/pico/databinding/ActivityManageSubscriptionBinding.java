/*
 * Holds final references to the views of the activity_manage_subscription layout: the active-plan
 * and plan-choice rows, payment info, billing and status labels, the change, cancel and
 * resubscribe rows, the load-error panel with its retry button, and a progress animation. The
 * static inflate methods create the layout through ViewDataBinding.inflateInternal.
 * ActivityManageSubscriptionBindingImpl then passes the mapped views into the protected
 * constructor. The root view has no field here and is reached through getRoot().
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.CardDisplayItem;
import com.zalbevia.pico.ui.view.CheckedLineItem;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.SubscriptionLineItem;
import com.zalbevia.pico.ui.view.UnderlineButton;

public abstract class ActivityManageSubscriptionBinding extends ViewDataBinding {
  public final SubscriptionLineItem btnActivePlan;

  public final LineItem btnCancelSub;

  public final LineItem btnChangeSub;

  public final CheckedLineItem btnMonthly;

  public final LineItem btnResub;

  public final UnderlineButton btnRetry;

  public final CheckedLineItem btnYearly;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  public final View div;

  public final CardDisplayItem itemPaymentInfo;

  public final TextView lblCancelMessage;

  public final TextView lblCurrentPlan;

  public final TextView lblErrorMessage;

  public final TextView lblLoadErrorMessage;

  public final TextView lblNextBillingDate;

  public final TextView lblPaymentMissing;

  public final LinearLayout lytContainer;

  public final LinearLayout lytInfo;

  public final LinearLayout lytLoadError;

  /**
   * lytPlanInfo is the only ConstraintLayout among the fields. The other containers are
   * LinearLayouts, so layout-specific params must match each type.
   */
  public final ConstraintLayout lytPlanInfo;

  public final LinearLayout lytPlans;

  public final LinearLayout lytTitles;

  public final LottieAnimationView progress;

  /**
   * The Impl passes 0 for _localFieldCount, followed by 22 views in parameter order. Six
   * parameters are TextViews and three are LineItems, so a swapped argument of the same type
   * compiles and silently puts the wrong view in a field.
   */
  protected ActivityManageSubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SubscriptionLineItem btnActivePlan, LineItem btnCancelSub,
      LineItem btnChangeSub, CheckedLineItem btnMonthly, LineItem btnResub, UnderlineButton btnRetry,
      CheckedLineItem btnYearly, View div, CardDisplayItem itemPaymentInfo,
      TextView lblCancelMessage, TextView lblCurrentPlan, TextView lblErrorMessage,
      TextView lblLoadErrorMessage, TextView lblNextBillingDate, TextView lblPaymentMissing,
      LinearLayout lytContainer, LinearLayout lytInfo, LinearLayout lytLoadError,
      ConstraintLayout lytPlanInfo, LinearLayout lytPlans, LinearLayout lytTitles,
      LottieAnimationView progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActivePlan = btnActivePlan;
    this.btnCancelSub = btnCancelSub;
    this.btnChangeSub = btnChangeSub;
    this.btnMonthly = btnMonthly;
    this.btnResub = btnResub;
    this.btnRetry = btnRetry;
    this.btnYearly = btnYearly;
    this.div = div;
    this.itemPaymentInfo = itemPaymentInfo;
    this.lblCancelMessage = lblCancelMessage;
    this.lblCurrentPlan = lblCurrentPlan;
    this.lblErrorMessage = lblErrorMessage;
    this.lblLoadErrorMessage = lblLoadErrorMessage;
    this.lblNextBillingDate = lblNextBillingDate;
    this.lblPaymentMissing = lblPaymentMissing;
    this.lytContainer = lytContainer;
    this.lytInfo = lytInfo;
    this.lytLoadError = lytLoadError;
    this.lytPlanInfo = lytPlanInfo;
    this.lytPlans = lytPlans;
    this.lytTitles = lytTitles;
    this.progress = progress;
  }

  /**
   * Uses the default component and no parent, so the returned root is detached and must be
   * attached by the caller.
   */
  public static ActivityManageSubscriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityManageSubscriptionBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates R.layout.activity_manage_subscription and casts the result to this type. The
    // component argument is passed through as given.
    return (ActivityManageSubscriptionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_manage_subscription, null, false, component);
  }
}
