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
 * Binding for the change-subscription dialog. The field lyt_bottom keeps its snake_case XML id as
 * its name.
 */
public abstract class DialogChangeSubscriptionBinding extends ViewDataBinding {
  public final LottieAnimationView aniLoading;

  public final ImageView btnIcon;

  public final CircleCard btnOption1;

  public final TextView btnOption1Info;

  public final CircleCard btnOption2;

  public final TextView btnOption2Info;

  public final CheckedLineItem checkboxOption1;

  public final UnderlineButton dialogActionButton;

  public final CheckedLineItem dialogCheckboxOption;

  public final TextView dialogDescription;

  public final TextView dialogNote;

  public final TextView dialogPrice;

  public final TextView dialogTextDetail;

  public final TextView footerLabel;

  public final LinearLayout lytContent;

  public final FrameLayout lytOverlay;

  public final LinearLayout lyt_bottom;

  public final ScrollView scrollView;

  public final LinearLayout vwFooter;

  public final LottieAnimationView vwFooterLine;

  /**
   * Many parameters share a type: two CircleCard, two CheckedLineItem, two LottieAnimationView and
   * several TextView and LinearLayout. Callers must keep this exact order, because no cast would
   * catch a swap.
   */
  protected DialogChangeSubscriptionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView aniLoading, ImageView btnIcon, CircleCard btnOption1,
      TextView btnOption1Info, CircleCard btnOption2, TextView btnOption2Info,
      CheckedLineItem checkboxOption1, UnderlineButton dialogActionButton,
      CheckedLineItem dialogCheckboxOption, TextView dialogDescription, TextView dialogNote,
      TextView dialogPrice, TextView dialogTextDetail, TextView footerLabel,
      LinearLayout lytContent, FrameLayout lytOverlay, LinearLayout lyt_bottom, ScrollView scrollView,
      LinearLayout vwFooter, LottieAnimationView vwFooterLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aniLoading = aniLoading;
    this.btnIcon = btnIcon;
    this.btnOption1 = btnOption1;
    this.btnOption1Info = btnOption1Info;
    this.btnOption2 = btnOption2;
    this.btnOption2Info = btnOption2Info;
    this.checkboxOption1 = checkboxOption1;
    this.dialogActionButton = dialogActionButton;
    this.dialogCheckboxOption = dialogCheckboxOption;
    this.dialogDescription = dialogDescription;
    this.dialogNote = dialogNote;
    this.dialogPrice = dialogPrice;
    this.dialogTextDetail = dialogTextDetail;
    this.footerLabel = footerLabel;
    this.lytContent = lytContent;
    this.lytOverlay = lytOverlay;
    this.lyt_bottom = lyt_bottom;
    this.scrollView = scrollView;
    this.vwFooter = vwFooter;
    this.vwFooterLine = vwFooterLine;
  }

  /**
   * Inflates the dialog content with no parent, for the caller to set as the dialog's view.
   */
  public static DialogChangeSubscriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogChangeSubscriptionBinding inflate(LayoutInflater inflater,
      Object component) {
    // The null parent with attachToRoot false means the XML root's layout params are not applied.
    return (DialogChangeSubscriptionBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_change_subscription, null, false, component);
  }
}
