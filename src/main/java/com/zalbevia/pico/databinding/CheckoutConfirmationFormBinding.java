/*
 * Declares the binding type for the checkout confirmation form layout. It holds that layout's one
 * description TextView, and its inflate methods build the layout through the data binding library
 * and return a concrete binding.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public abstract class CheckoutConfirmationFormBinding extends ViewDataBinding {
  @NonNull
  public final TextView descriptionLabel;

  protected CheckoutConfirmationFormBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView descriptionLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.descriptionLabel = descriptionLabel;
  }

  /**
   * Passes along the process-wide default binding component, so callers need not supply one; root
   * and attachToRoot mean what they mean for LayoutInflater.inflate.
   */
  @NonNull
  public static CheckoutConfirmationFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CheckoutConfirmationFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CheckoutConfirmationFormBinding>inflateInternal(inflater, R.layout.layout_checkout_confirmation_form, root, attachToRoot, component);
  }
}
