/*
 * Turns layout resource ids into view bindings for this module's nine layouts. Each layout id is
 * mapped to a local index from 1 to 9. getDataBinder uses that index to pick a binding class, but
 * builds it only when the view's tag reads "layout/<name>_0". getLayoutId reverses this, going
 * from such a tag back to the layout id. Layout ids outside the map give null, so another mapper
 * may handle them, such as the one returned by collectDependencies.
 */
package com.zalbevia.pico;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.databinding.ActivityAccountBindingImpl;
import com.zalbevia.pico.databinding.ActivityManageSubscriptionBindingImpl;
import com.zalbevia.pico.databinding.ActivitySubscriptionInfoBindingImpl;
import com.zalbevia.pico.databinding.ActivitySubscriptionNewBindingImpl;
import com.zalbevia.pico.databinding.BulletTextviewBindingImpl;
import com.zalbevia.pico.databinding.PlanChangeBindingImpl;
import com.zalbevia.pico.databinding.LatestNewsBinding;
import com.zalbevia.pico.databinding.CheckoutConfirmationFormBindingImpl;
import com.zalbevia.pico.databinding.SubscriptionFormBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Holds layout resource id to local index, sized for its nine entries. SparseIntArray.get
   * returns 0 for an absent key, so 0 means "not a layout of this module" and every stored index
   * is positive.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(9);

  static {
    layoutIdMap.put(R.layout.activity_account, 1);
    layoutIdMap.put(R.layout.activity_manage_subscription, 2);
    layoutIdMap.put(R.layout.activity_subscription_info, 3);
    layoutIdMap.put(R.layout.activity_subscription_new, 4);
    layoutIdMap.put(R.layout.bullet_textview, 5);
    layoutIdMap.put(R.layout.dialog_change_subscription, 6);
    layoutIdMap.put(R.layout.dialog_latest_news, 7);
    layoutIdMap.put(R.layout.layout_checkout_confirmation_form, 8);
    layoutIdMap.put(R.layout.layout_subscription_form, 9);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The list is sized for its single entry, the data binding library's base adapters mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id reads as 0 here, skips the whole block and reaches the null return.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout must carry its root tag, so a missing tag is an error rather than a miss.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag for its own layout. For example, activity_account maps to
      // index 1 and needs the tag "layout/activity_account_0"; any other tag throws rather than
      // returning null. The binding class need not share the layout's name, as cases 6 and 7 show.
      switch(localizedLayoutId) {
        case  1: {
          if("layout/activity_account_0".equals(tag)) {
            return new ActivityAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account is invalid. Received: " + tag);
        }
        case  2: {
          if("layout/activity_manage_subscription_0".equals(tag)) {
            return new ActivityManageSubscriptionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_manage_subscription is invalid. Received: " + tag);
        }
        case  3: {
          if("layout/activity_subscription_info_0".equals(tag)) {
            return new ActivitySubscriptionInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_info is invalid. Received: " + tag);
        }
        case  4: {
          if("layout/activity_subscription_new_0".equals(tag)) {
            return new ActivitySubscriptionNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_subscription_new is invalid. Received: " + tag);
        }
        case  5: {
          if("layout/bullet_textview_0".equals(tag)) {
            return new BulletTextviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bullet_textview is invalid. Received: " + tag);
        }
        case  6: {
          if("layout/dialog_change_subscription_0".equals(tag)) {
            return new PlanChangeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_change_subscription is invalid. Received: " + tag);
        }
        case  7: {
          if("layout/dialog_latest_news_0".equals(tag)) {
            return new LatestNewsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_latest_news is invalid. Received: " + tag);
        }
        case  8: {
          if("layout/layout_checkout_confirmation_form_0".equals(tag)) {
            return new CheckoutConfirmationFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_checkout_confirmation_form is invalid. Received: " + tag);
        }
        case  9: {
          if("layout/layout_subscription_form_0".equals(tag)) {
            return new SubscriptionFormBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_subscription_form is invalid. Received: " + tag);
        }
      }
    }
    // Only layout ids absent from the map reach this line, since each stored index 1–9 has a case
    // that either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // For a known layout, the first view's tag is still required. No case builds a binding from
    // several views, so the result is null whenever no exception is thrown.
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The tag is "layout/<name>_0"; its layout is the one the map holds under that name.
    if (tag == null) {
      // A null tag yields 0, the same value as any unrecognised tag.
      return 0;
    }
    // Each case mirrors a tag check in getDataBinder. For example, "layout/bullet_textview_0"
    // gives R.layout.bullet_textview, whose local index is 5. A tag with a different suffix, such
    // as "_1", falls to the default.
    switch (tag) {
      case "layout/activity_account_0": return R.layout.activity_account;
      case "layout/activity_manage_subscription_0": return R.layout.activity_manage_subscription;
      case "layout/activity_subscription_info_0": return R.layout.activity_subscription_info;
      case "layout/activity_subscription_new_0": return R.layout.activity_subscription_new;
      case "layout/bullet_textview_0": return R.layout.bullet_textview;
      case "layout/dialog_change_subscription_0": return R.layout.dialog_change_subscription;
      case "layout/dialog_latest_news_0": return R.layout.dialog_latest_news;
      case "layout/layout_checkout_confirmation_form_0": return R.layout.layout_checkout_confirmation_form;
      case "layout/layout_subscription_form_0": return R.layout.layout_subscription_form;
      default: return 0;
    }
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so the only BR id is 0, "_all".
    return localId == 0 ? "_all" : null;
  }
}
