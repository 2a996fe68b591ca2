/*
 * Concrete data binding for the latest-news dialog layout, extending LatestNewsDialogBinding. The
 * public constructor maps the inflated tree into an eleven-slot array, and the private one passes
 * those slots to the parent's view fields. A dirty-flag word tracks pending rebinds; since nothing
 * is bound to data, binding work amounts to clearing that word.
 */
package com.zalbevia.pico.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public class LatestNewsBinding extends LatestNewsDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;

  static {
    // Each id gets a slot from 1 to 10, and slot 0 is the ConstraintLayout root, so mapBindings is
    // given 11.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.lyt_form, 1);
    sViewsWithIds.put(R.id.imgBackground, 2);
    sViewsWithIds.put(R.id.img_ncs_backdrop, 3);
    sViewsWithIds.put(R.id.lblHeader, 4);
    sViewsWithIds.put(R.id.btnClose, 5);
    sViewsWithIds.put(R.id.lytDescText, 6);
    sViewsWithIds.put(R.id.newsBullet1, 7);
    sViewsWithIds.put(R.id.newsBullet2, 8);
    sViewsWithIds.put(R.id.newsBullet3, 9);
    sViewsWithIds.put(R.id.latest_new_next_button, 10);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public LatestNewsBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private LatestNewsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order, so each cast picks the slot
    // of the matching id. closeButton comes from slot 5 (btnClose), scrollView from slot 1
    // (lyt_form) and nextButton from slot 10 (latest_new_next_button). Changing sViewsWithIds
    // without updating these indexes hands over the wrong views or throws ClassCastException.
    super(bindingComponent, root, 0
    , (android.widget.ImageView) bindings[5]
    , (android.widget.ImageView) bindings[2]
    , (android.widget.ImageView) bindings[3]
    , (android.widget.TextView) bindings[10]
    , (android.widget.TextView) bindings[4]
    , (android.widget.LinearLayout) bindings[6]
    , (android.widget.ScrollView) bindings[1]
    , (com.zalbevia.pico.ui.view.BulletTextView) bindings[7]
    , (com.zalbevia.pico.ui.view.BulletTextView) bindings[8]
    , (com.zalbevia.pico.ui.view.BulletTextView) bindings[9]
    );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // the layout declares no variables
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // nothing observable is bound
    return false;
  }
}
