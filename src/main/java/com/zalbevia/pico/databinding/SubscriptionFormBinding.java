/*
 * Declares the binding type for the subscription form layout. It exposes product name, extra-info,
 * price and total labels, a plan info label, edit and cancel-edit payment buttons, and card name,
 * number, expiry and security inputs, each alongside a FormTextInputLayout of matching name. A
 * concrete subclass fills these final fields through the protected constructor, and callers obtain
 * one through inflate.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.FormTextInputLayout;
import com.zalbevia.pico.ui.view.UnderlineButton;

public abstract class SubscriptionFormBinding extends ViewDataBinding {
  /**
   * The four AppCompatEditText members are the text inputs. The FormTextInputLayout members
   * further down with matching names are separate views, so entered text is read through the
   * *Field member, not the *Layout one.
   */
  @NonNull
  public final AppCompatEditText cardExpField;

  @NonNull
  public final AppCompatEditText cardNameField;

  @NonNull
  public final AppCompatEditText cardNumberField;

  @NonNull
  public final AppCompatEditText cardSecurityField;

  @NonNull
  public final UnderlineButton cancelEditButton;

  @NonNull
  public final UnderlineButton editPaymentButton;

  @NonNull
  public final TextView planInfoLabel;

  @NonNull
  public final TextView productExtraInfoLabel;

  @NonNull
  public final TextView productNameLabel;

  @NonNull
  public final TextView productPriceLabel;

  @NonNull
  public final TextView totalPriceLabel;

  @NonNull
  public final FormTextInputLayout cardExpLayout;

  @NonNull
  public final FormTextInputLayout cardNameLayout;

  @NonNull
  public final FormTextInputLayout cardNumberLayout;

  @NonNull
  public final FormTextInputLayout cardSecurityLayout;

  /**
   * This parameter order fixes the argument order every subclass must use.
   * SubscriptionFormBindingImpl maps each parameter from its own slot index, so adding or
   * reordering a parameter means updating those casts too.
   */
  protected SubscriptionFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatEditText cardExpField, AppCompatEditText cardNameField,
      AppCompatEditText cardNumberField, AppCompatEditText cardSecurityField,
      UnderlineButton cancelEditButton, UnderlineButton editPaymentButton, TextView planInfoLabel,
      TextView productExtraInfoLabel, TextView productNameLabel, TextView productPriceLabel,
      TextView totalPriceLabel, FormTextInputLayout cardExpLayout,
      FormTextInputLayout cardNameLayout, FormTextInputLayout cardNumberLayout,
      FormTextInputLayout cardSecurityLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardExpField = cardExpField;
    this.cardNameField = cardNameField;
    this.cardNumberField = cardNumberField;
    this.cardSecurityField = cardSecurityField;
    this.cancelEditButton = cancelEditButton;
    this.editPaymentButton = editPaymentButton;
    this.planInfoLabel = planInfoLabel;
    this.productExtraInfoLabel = productExtraInfoLabel;
    this.productNameLabel = productNameLabel;
    this.productPriceLabel = productPriceLabel;
    this.totalPriceLabel = totalPriceLabel;
    this.cardExpLayout = cardExpLayout;
    this.cardNameLayout = cardNameLayout;
    this.cardNumberLayout = cardNumberLayout;
    this.cardSecurityLayout = cardSecurityLayout;
  }

  /**
   * Uses the default binding component. With attachToRoot true the inflated layout is added to
   * root; with false, root only supplies layout params.
   */
  @NonNull
  public static SubscriptionFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SubscriptionFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SubscriptionFormBinding>inflateInternal(inflater, R.layout.layout_subscription_form, root, attachToRoot, component);
  }
}
