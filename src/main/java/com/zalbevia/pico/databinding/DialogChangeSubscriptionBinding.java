/*
 * Holds final references to the views of the dialog_change_subscription layout: monthly and yearly
 * plan rows, the confirm and got-it cards with their labels, a close icon, header, description and
 * error labels, the confirmation and load-error panels, and two Lottie animations. The static
 * inflate methods inflate R.layout.dialog_change_subscription with no parent through
 * ViewDataBinding.inflateInternal and cast the result to this type. The protected constructor
 * stores each view as given, so its parameter order is the contract a subclass must follow.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.CheckedLineItem;
import com.zalbevia.pico.ui.view.CircleCard;
import com.zalbevia.pico.ui.view.UnderlineButton;

/**
 * Binding for the change-subscription dialog. Each field but scrollView (lyt_form) is named after
 * the id of its view.
 */
public abstract class DialogChangeSubscriptionBinding extends ViewDataBinding {
  public final LottieAnimationView aniLoading;

  public final ImageView btnClose;

  /**
   * btnConfirm and btnGotIt are CircleCard containers. Their visible text lives in the separate
   * TextViews btnConfirmLbl and btnGotItLbl, so changing a button's text goes through the label
   * field.
   */
  public final CircleCard btnConfirm;

  public final TextView btnConfirmLbl;

  public final CircleCard btnGotIt;

  public final TextView btnGotItLbl;

  public final CheckedLineItem btnMonthly;

  public final UnderlineButton btnRetry;

  public final CheckedLineItem btnYearly;

  public final TextView lblChangedDesc;

  public final TextView lblErrorMessage;

  public final TextView lblHeader;

  public final TextView lblLoadErrorMessage;

  public final TextView lblPlanChangeDesc;

  public final LinearLayout lytChangeSubInfo;

  public final FrameLayout lytConfirm;

  public final LinearLayout lytConfirmSubChanges;

  /**
   * Typed ScrollView, unlike the LinearLayout and FrameLayout containers around it.
   */
  public final ScrollView scrollView;

  public final LinearLayout lytLoadError;

  public final LottieAnimationView progress;

  /**
   * Twenty views follow _localFieldCount and are stored in the order given. Seven are TextViews
   * and two are CheckedLineItems, so arguments of the same type can be swapped without a compile
   * error.
   */
  protected DialogChangeSubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView aniLoading, ImageView btnClose, CircleCard btnConfirm,
      TextView btnConfirmLbl, CircleCard btnGotIt, TextView btnGotItLbl,
      CheckedLineItem btnMonthly, UnderlineButton btnRetry,
      CheckedLineItem btnYearly, TextView lblChangedDesc, TextView lblErrorMessage,
      TextView lblHeader, TextView lblLoadErrorMessage, TextView lblPlanChangeDesc,
      LinearLayout lytChangeSubInfo, FrameLayout lytConfirm, LinearLayout lytConfirmSubChanges, ScrollView scrollView,
      LinearLayout lytLoadError, LottieAnimationView progress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aniLoading = aniLoading;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnConfirmLbl = btnConfirmLbl;
    this.btnGotIt = btnGotIt;
    this.btnGotItLbl = btnGotItLbl;
    this.btnMonthly = btnMonthly;
    this.btnRetry = btnRetry;
    this.btnYearly = btnYearly;
    this.lblChangedDesc = lblChangedDesc;
    this.lblErrorMessage = lblErrorMessage;
    this.lblHeader = lblHeader;
    this.lblLoadErrorMessage = lblLoadErrorMessage;
    this.lblPlanChangeDesc = lblPlanChangeDesc;
    this.lytChangeSubInfo = lytChangeSubInfo;
    this.lytConfirm = lytConfirm;
    this.lytConfirmSubChanges = lytConfirmSubChanges;
    this.scrollView = scrollView;
    this.lytLoadError = lytLoadError;
    this.progress = progress;
  }

  /**
   * Uses the default component. The returned root has no parent, so the dialog code must add it,
   * for example as the dialog's content view.
   */
  public static DialogChangeSubscriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChangeSubscriptionBinding inflate(LayoutInflater inflater,
      Object component) {
    // Passing null and false skips parent layout params. The cast requires the layout's binding to
    // be of this type.
    return (DialogChangeSubscriptionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_change_subscription, null, false, component);
  }
}
