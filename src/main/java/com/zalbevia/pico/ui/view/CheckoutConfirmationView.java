/*
 * A checkout form page that confirms a purchase: createFormView inflates its body into the form
 * container and sets the header and button text, and setSubscriptionPlan then fills in the plan
 * name. Input always validates and submitting goes straight to the success state, so the remaining
 * form hooks do nothing.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;

import com.zalbevia.pico.R;
import com.zalbevia.pico.databinding.CheckoutConfirmationFormBinding;
import com.zalbevia.pico.model.Subscription;

import kotlin.jvm.internal.Intrinsics;

public final class CheckoutConfirmationView extends AuthFormView {
   private CheckoutConfirmationFormBinding binding;

   public CheckoutConfirmationView(Context context) {
      super(context);
   }

   /**
    * No request is made; confirming shows the success state at once.
    */
   @Override
   protected void submit() {
      this.showSuccess();
   }

   @Override
   protected boolean validateInput() {
      return true;
   }

   @Override
   protected void resetFields() {
   }

   @Override
   protected void clearFieldErrors() {
   }

   @Override
   protected void onRetryClick() {
   }

   @Override
   protected void onFooterLinkClick() {
   }

   @Override
   protected SpannableString createFooterText(ClickableSpan clickableSpan) {
      Intrinsics.checkNotNullParameter(clickableSpan, "clickableSpan");
      return null;
   }

   @Override
   protected void createFormView(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      LayoutInflater inflater = LayoutInflater.from(context);
      // Attaches the inflated layout to the form container; the binding is kept for
      // setSubscriptionPlan.
      this.binding = CheckoutConfirmationFormBinding.inflate(inflater, this.getFormContainerView(), true);
      this.setHeaderText(R.string.checkout_confirmation_dialog_header);
      this.setConfirmBtnText(R.string.got_it);
   }

   /**
    * Must run after createFormView, which sets the binding; before that, the call throws an
    * uninitialized property exception.
    */
   public final void setSubscriptionPlan(Subscription.ColorSystem productCode) {
      Intrinsics.checkNotNullParameter(productCode, "productCode");
      if (this.binding == null) {
         Intrinsics.throwUninitializedPropertyAccessException("binding");
         throw null;
      }

      // The plan's display name is inserted into the description string resource.
      this.binding.descriptionLabel.setText(this.getResources().getString(R.string.checkout_confirmation_dialog_desc, productCode.getDisplayName(this.getResources())));
   }
}
