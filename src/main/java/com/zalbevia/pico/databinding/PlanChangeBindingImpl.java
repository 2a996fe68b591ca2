/*
 * Concrete data binding for the plan-change dialog layout, extending
 * DialogChangeSubscriptionBinding. The public constructor maps the inflated tree into a 21-slot
 * array. The private constructor casts each slot, passes it to the parent in the parent's
 * parameter order, then marks the binding dirty. The layout binds no data, so the dirty-flag
 * methods only track whether a rebind was requested and has run.
 */
package com.zalbevia.pico.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class PlanChangeBindingImpl extends DialogChangeSubscriptionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids take slots 1 through 20 and the FrameLayout root takes slot 0, so mapBindings is
        // asked for 21. lyt_confirm at slot 9 is also a FrameLayout, so only the slot index tells
        // it apart from the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalbevia.pico.R.id.lyt_form, 1);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lytChangeSubInfo, 2);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnMonthly, 3);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnYearly, 4);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblPlanChangeDesc, 5);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lytConfirmSubChanges, 6);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblChangedDesc, 7);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lbl_error_message, 8);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lyt_confirm, 9);
        sViewsWithIds.put(com.zalbevia.pico.R.id.aniLoading, 10);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnConfirm, 11);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnConfirmLbl, 12);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnGotIt, 13);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnGotItLbl, 14);
        sViewsWithIds.put(com.zalbevia.pico.R.id.progress, 15);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lytLoadError, 16);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblLoadErrorMessage, 17);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnRetry, 18);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblHeader, 19);
        sViewsWithIds.put(com.zalbevia.pico.R.id.btnClose, 20);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public PlanChangeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private PlanChangeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // These casts must match the parent constructor's parameter order. The first argument is
        // aniLoading from slot 10, the second btnClose from slot 20, and the last progress from
        // slot 15. There are two LottieAnimationView, two CircleCard and two CheckedLineItem
        // slots, so swapping same-typed indexes would still compile and run but wire the wrong
        // views.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[10]
            , (android.widget.ImageView) bindings[20]
            , (com.zalbevia.pico.ui.view.CircleCard) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (com.zalbevia.pico.ui.view.CircleCard) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (com.zalbevia.pico.ui.view.CheckedLineItem) bindings[3]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[18]
            , (com.zalbevia.pico.ui.view.CheckedLineItem) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ScrollView) bindings[1]
            , (android.widget.LinearLayout) bindings[16]
            , (com.airbnb.lottie.LottieAnimationView) bindings[15]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag, then setRootTag records this binding on the root view so it can
        // be recovered from that view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Setting exactly the bit 0x1 replaces the all-ones initial value. requestRebind
                // then schedules executeBindings, which resets the word to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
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
