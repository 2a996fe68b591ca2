/*
 * Holds final references to the views of the activity_subscription_new layout: monthly and yearly
 * plan checkboxes, the checkout and maybe-later buttons, title, info and terms labels, the
 * load-error panel, and two Lottie animations. The static inflate methods create the layout
 * through ViewDataBinding.inflateInternal without a parent. ActivitySubscriptionNewBindingImpl
 * then passes the mapped views to the protected constructor. The ConstraintLayout root has no
 * field here and is reached through getRoot().
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.PlanCheckbox;
import com.zalbevia.pico.ui.view.UnderlineButton;

public abstract class ActivitySubscriptionNewBinding extends ViewDataBinding {
  public final LottieAnimationView aniLoading;

  public final TextView btnCheckout;

  public final UnderlineButton btnRetry;

  public final TextView lblLoadErrorMessage;

  /**
   * Although named as a label, it is typed UnderlineButton, the same type as btnRetry.
   */
  public final UnderlineButton lblMaybeLater;

  public final TextView lblPageInfo;

  public final TextView lblSubInfo;

  public final TextView lblTitle;

  public final TextView lblTnC;

  public final LinearLayout lytContainer;

  public final LinearLayout lytLoadError;

  public final LottieAnimationView progress;

  /**
   * radioMonthly and radioYearly are PlanCheckbox views read from ids radio_monthly and
   * radio_yearly.
   */
  public final PlanCheckbox radioMonthly;

  public final PlanCheckbox radioYearly;

  public final TextView tvSubTitle;

  /**
   * Fifteen views follow _localFieldCount, and seven of them are TextViews. A swapped TextView
   * argument therefore compiles and places a view in the wrong field.
   */
  protected ActivitySubscriptionNewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView aniLoading, TextView btnCheckout,
      UnderlineButton btnRetry, TextView lblLoadErrorMessage, UnderlineButton lblMaybeLater,
      TextView lblPageInfo, TextView lblSubInfo, TextView lblTitle, TextView lblTnC,
      LinearLayout lytContainer, LinearLayout lytLoadError, LottieAnimationView progress,
      PlanCheckbox radioMonthly, PlanCheckbox radioYearly, TextView tvSubTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aniLoading = aniLoading;
    this.btnCheckout = btnCheckout;
    this.btnRetry = btnRetry;
    this.lblLoadErrorMessage = lblLoadErrorMessage;
    this.lblMaybeLater = lblMaybeLater;
    this.lblPageInfo = lblPageInfo;
    this.lblSubInfo = lblSubInfo;
    this.lblTitle = lblTitle;
    this.lblTnC = lblTnC;
    this.lytContainer = lytContainer;
    this.lytLoadError = lytLoadError;
    this.progress = progress;
    this.radioMonthly = radioMonthly;
    this.radioYearly = radioYearly;
    this.tvSubTitle = tvSubTitle;
  }

  public static ActivitySubscriptionNewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscriptionNewBinding inflate(LayoutInflater inflater,
      Object component) {
    // Inflates R.layout.activity_subscription_new and casts the result to this type.
    return (ActivitySubscriptionNewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_subscription_new, null, false, component);
  }
}
