/*
 * Holds final references to the views of the activity_subscription_info layout, whose root is a
 * DrawerLayout exposed as drawerLayout. inflate creates the layout with no parent through
 * ViewDataBinding.inflateInternal. ActivitySubscriptionInfoBindingImpl supplies the views to the
 * protected constructor.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.MenuBar;
import com.zalbevia.pico.ui.view.SubscriptionLineItem;

public abstract class ActivitySubscriptionInfoBinding extends ViewDataBinding {
  public final TextView btnUpgradeNow;

  public final DrawerLayout drawerLayout;

  public final TextView lblSubInfo;

  /**
   * lineItem is filled from the view with id lineItem_palettePro, not from one named lineItem.
   * lineItemPantone comes from lineItem_pantone.
   */
  public final SubscriptionLineItem lineItem;

  public final SubscriptionLineItem lineItemPantone;

  public final LinearLayout lytPalettePro;

  public final MenuBar menuBar;

  public final TextView tvPantone;

  /**
   * Eight views follow _localFieldCount, which the Impl sets to 0. Two are SubscriptionLineItems
   * and three are TextViews, so the order must match the Impl's argument list exactly.
   */
  protected ActivitySubscriptionInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnUpgradeNow, DrawerLayout drawerLayout, TextView lblSubInfo,
      SubscriptionLineItem lineItem, SubscriptionLineItem lineItemPantone,
      LinearLayout lytPalettePro, MenuBar menuBar, TextView tvPantone) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpgradeNow = btnUpgradeNow;
    this.drawerLayout = drawerLayout;
    this.lblSubInfo = lblSubInfo;
    this.lineItem = lineItem;
    this.lineItemPantone = lineItemPantone;
    this.lytPalettePro = lytPalettePro;
    this.menuBar = menuBar;
    this.tvPantone = tvPantone;
  }

  /**
   * The returned root has no parent, and the caller attaches it.
   */
  public static ActivitySubscriptionInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySubscriptionInfoBinding inflate(LayoutInflater inflater,
      Object component) {
    return (ActivitySubscriptionInfoBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_subscription_info, null, false, component);
  }
}
