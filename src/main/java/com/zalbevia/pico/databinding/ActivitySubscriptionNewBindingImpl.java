/*
 * Builds the concrete binding for activity_subscription_new. The public constructor maps the
 * inflated tree into a sixteen-slot array. The private constructor casts each slot into
 * ActivitySubscriptionNewBinding's fields and keeps the ConstraintLayout root in its own field. It
 * then clears the root's tag, stores the binding on the root and marks itself dirty. The layout
 * binds no expressions, so invalidateAll, hasPendingBindings and executeBindings only set, test
 * and clear the 0x1 flag.
 */
package com.zalbevia.pico.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public class ActivitySubscriptionNewBindingImpl extends ActivitySubscriptionNewBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * 15 ids take slots 1 to 15, and slot 0 is the root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.lblTitle, 1);
        viewsWithIds.put(R.id.lytContainer, 2);
        viewsWithIds.put(R.id.lblPageInfo, 3);
        viewsWithIds.put(R.id.tvSubTitle, 4);
        viewsWithIds.put(R.id.lblSubInfo, 5);
        viewsWithIds.put(R.id.radio_monthly, 6);
        viewsWithIds.put(R.id.radio_yearly, 7);
        viewsWithIds.put(R.id.aniLoading, 8);
        viewsWithIds.put(R.id.btnCheckout, 9);
        viewsWithIds.put(R.id.lblMaybeLater, 10);
        viewsWithIds.put(R.id.lblTnC, 11);
        viewsWithIds.put(R.id.progress, 12);
        viewsWithIds.put(R.id.lytLoadError, 13);
        viewsWithIds.put(R.id.lblLoadErrorMessage, 14);
        viewsWithIds.put(R.id.btnRetry, 15);
    }
    /**
     * Holds the root, which the abstract binding does not expose as a field.
     */
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySubscriptionNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 16 is 15 ids plus the root. It must stay one past the largest slot in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewsWithIds));
    }
    private ActivitySubscriptionNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the abstract constructor, not slot order. aniLoading comes first but
        // reads slot 8, while lblTitle reads slot 1.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (com.airbnb.lottie.LottieAnimationView) bindings[12]
            , (com.zalbevia.pico.ui.view.PlanCheckbox) bindings[6]
            , (com.zalbevia.pico.ui.view.PlanCheckbox) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules executeBindings.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value with the single flag this binding uses.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while the 0x1 bit set by invalidateAll remains, until executeBindings
            // resets it to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // the layout binds no expressions, so only the dirty flags are cleared
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
