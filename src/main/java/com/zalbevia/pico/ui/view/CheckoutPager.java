/*
 * Hosts the checkout steps as pages of a pager the user cannot swipe: the four form views passed
 * in go to an adapter that places them by index, and setCurrentItem(Step) moves to a step's page
 * and resets and reloads that form. Step.getPosition and StepAdapter.instantiateItem must agree on
 * the index of each page.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class CheckoutPager extends SwipeControlledPager {
   private final SignInFormView signInPage;
   private final SignUpFormView signUpPage;
   private final PaymentCardView subscriptionPage;
   private final CheckoutConfirmationView confirmationPage;

   public CheckoutPager(Context context, SignInFormView signInPage, SignUpFormView signUpPage, PaymentCardView subscriptionPage, CheckoutConfirmationView confirmationPage) {
      this(context, signInPage, signUpPage, subscriptionPage, confirmationPage, null);
   }

   public CheckoutPager(Context context, SignInFormView signInPage, SignUpFormView signUpPage, PaymentCardView subscriptionPage, CheckoutConfirmationView confirmationPage, AttributeSet attrs) {
      super(context, attrs);
      this.signInPage = signInPage;
      this.signUpPage = signUpPage;
      this.subscriptionPage = subscriptionPage;
      this.confirmationPage = confirmationPage;
      // With swiping off, pages change only through setCurrentItem; with height wrapping off, the
      // pager measures like a plain ViewPager.
      this.setSwipingEnabled(false);
      this.setWrapToHeightEnabled(false);
      this.setAdapter(new CheckoutPager.StepAdapter(signInPage, signUpPage, subscriptionPage, confirmationPage));
   }

   /**
    * The page index comes from getPosition, e.g. Subscription moves to page 2, and then that
    * step's form is reset and reloaded.
    */
   public void setCurrentItem(CheckoutPager.Step step) {
      super.setCurrentItem(step.getPosition());
      AuthFormView formView;
      switch(step) {
      case SignIn:
         formView = this.signInPage;
         break;
      case SignUp:
         formView = this.signUpPage;
         break;
      case Subscription:
         formView = this.subscriptionPage;
         break;
      case CheckoutConfirmation:
         formView = this.confirmationPage;
         break;
      default:
         return;
      }

      formView.resetAndReload();
   }

   /** What a checkout buys; it picks the pages launchPurchase opens. */
   public static enum Type {
      Subscription
   }

   public static enum Step {
      SignIn,
      SignUp,
      Subscription,
      CheckoutConfirmation;

      // Page index of the step; sign-up is the first page
      public int getPosition() {
         switch(this) {
         case SignIn:
            return 1;
         case Subscription:
            return 2;
         case CheckoutConfirmation:
            return 3;
         default:
            return 0;
         }
      }
   }

   private static class StepAdapter extends BasePagerAdapter {
      private final SignInFormView signInPage;
      private final SignUpFormView signUpPage;
      private final PaymentCardView subscriptionPage;
      private final CheckoutConfirmationView confirmationPage;

      private StepAdapter(SignInFormView signInPage, SignUpFormView signUpPage, PaymentCardView subscriptionPage, CheckoutConfirmationView confirmationPage) {
         this.signInPage = signInPage;
         this.signUpPage = signUpPage;
         this.subscriptionPage = subscriptionPage;
         this.confirmationPage = confirmationPage;
      }

      @Override
      public int getCount() {
         // Four pages, one per Step constant, so adding a step also needs a case here and in
         // getPosition.
         return CheckoutPager.Step.values().length;
      }

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
         AuthFormView formView;
         // Maps each index to the view that getPosition gives for it: 0 sign-up, 1 sign-in, 2
         // subscription, 3 confirmation.
         switch(position) {
         case 0:
            formView = this.signUpPage;
            break;
         case 1:
            formView = this.signInPage;
            break;
         case 2:
            formView = this.subscriptionPage;
            break;
         case 3:
            formView = this.confirmationPage;
            break;
         default:
            throw new RuntimeException("Invalid index: " + position);
         }

         // The view itself is returned as the page object; destroyItem removes it from the
         // container, so the same instance can be added again when the page comes back.
         container.addView(formView);
         return formView;
      }
   }
}
