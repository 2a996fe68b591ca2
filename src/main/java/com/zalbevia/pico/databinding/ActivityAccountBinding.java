/*
 * Exposes the views of the activity_account layout as final fields, so callers can reach them
 * without looking each one up by id. The static inflate methods create R.layout.activity_account
 * through ViewDataBinding.inflateInternal. ActivityAccountBindingImpl then walks the inflated tree
 * and passes each view to the protected constructor. The layout root is a DrawerLayout, held in
 * drawerLayout. The fields only hold references, because the Impl's executeBindings writes nothing
 * into them.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.MenuBar;
import com.zalbevia.pico.ui.view.UnderlineButton;

public abstract class ActivityAccountBinding extends ViewDataBinding {
  /**
   * aniLoading and progress are both Lottie animation views, so they are easy to mix up. The Impl
   * fills aniLoading from slot 11 and progress from slot 13 of its mapped view array.
   */
  public final LottieAnimationView aniLoading;

  public final LineItem btnChangePassword;

  public final LineItem btnChangeUserType;

  public final LineItem btnManagePayment;

  public final LineItem btnManageSubscription;

  public final UnderlineButton btnRetry;

  public final TextView btnSignOut;

  /**
   * Receives the inflated root itself (slot 0 in the Impl), not a child found by id.
   */
  public final DrawerLayout drawerLayout;

  public final TextView lblEmail;

  public final TextView lblLoadErrorMessage;

  public final FrameLayout lytConfirm;

  public final LinearLayout lytContainer;

  public final LinearLayout lytLoadError;

  public final MenuBar menuBar;

  public final LottieAnimationView progress;

  public final TextView txtSubscriptionStatus;

  /**
   * _localFieldCount is the number of observable fields the base class tracks, and
   * ActivityAccountBindingImpl passes 0. Each view argument is stored as given, so a null argument
   * leaves its field null.
   */
  protected ActivityAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView aniLoading, LineItem btnChangePassword, LineItem btnChangeUserType,
      LineItem btnManagePayment, LineItem btnManageSubscription, UnderlineButton btnRetry,
      TextView btnSignOut, DrawerLayout drawerLayout, TextView lblEmail,
      TextView lblLoadErrorMessage, FrameLayout lytConfirm, LinearLayout lytContainer,
      LinearLayout lytLoadError, MenuBar menuBar, LottieAnimationView progress,
      TextView txtSubscriptionStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aniLoading = aniLoading;
    this.btnChangePassword = btnChangePassword;
    this.btnChangeUserType = btnChangeUserType;
    this.btnManagePayment = btnManagePayment;
    this.btnManageSubscription = btnManageSubscription;
    this.btnRetry = btnRetry;
    this.btnSignOut = btnSignOut;
    this.drawerLayout = drawerLayout;
    this.lblEmail = lblEmail;
    this.lblLoadErrorMessage = lblLoadErrorMessage;
    this.lytConfirm = lytConfirm;
    this.lytContainer = lytContainer;
    this.lytLoadError = lytLoadError;
    this.menuBar = menuBar;
    this.progress = progress;
    this.txtSubscriptionStatus = txtSubscriptionStatus;
  }

  /**
   * Uses the default binding component from DataBindingUtil. The root comes back with no parent
   * and unattached, so the caller must place getRoot() itself, for example with setContentView.
   */
  public static ActivityAccountBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityAccountBinding inflate(LayoutInflater inflater,
      Object component) {
    // A null parent with attachToRoot false means no parent layout params are applied to the root.
    // The inflated binding is cast to this type.
    return (ActivityAccountBinding)ViewDataBinding.inflateInternal(inflater, R.layout.activity_account, null, false, component);
  }
}
