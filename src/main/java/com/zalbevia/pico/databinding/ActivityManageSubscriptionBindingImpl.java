/*
 * Builds the concrete binding for activity_manage_subscription. It finds every view with an id in
 * one pass and hands them to ActivityManageSubscriptionBinding. The public constructor runs
 * mapBindings with the static id table. The private constructor casts each slot, keeps the
 * CoordinatorLayout root privately, stores the binding on the root and marks it dirty. The layout
 * has no expressions or variables, so the rebind cycle only flips a single dirty bit.
 */
package com.zalbevia.pico.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public class ActivityManageSubscriptionBindingImpl extends ActivityManageSubscriptionBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slots 1 to 22 go to the ids and slot 0 to the root. For example, btnRetry takes slot 22, the
     * highest.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.lytContainer, 1);
        viewsWithIds.put(R.id.btnActivePlan, 2);
        viewsWithIds.put(R.id.lytPlanInfo, 3);
        viewsWithIds.put(R.id.lytTitles, 4);
        viewsWithIds.put(R.id.lytInfo, 5);
        viewsWithIds.put(R.id.lblCurrentPlan, 6);
        viewsWithIds.put(R.id.lblNextBillingDate, 7);
        viewsWithIds.put(R.id.itemPaymentInfo, 8);
        viewsWithIds.put(R.id.lblPaymentMissing, 9);
        viewsWithIds.put(R.id.lytPlans, 10);
        viewsWithIds.put(R.id.btnMonthly, 11);
        viewsWithIds.put(R.id.btnYearly, 12);
        viewsWithIds.put(R.id.div, 13);
        viewsWithIds.put(R.id.lbl_cancel_message, 14);
        viewsWithIds.put(R.id.btnChangeSub, 15);
        viewsWithIds.put(R.id.btnCancelSub, 16);
        viewsWithIds.put(R.id.btnResub, 17);
        viewsWithIds.put(R.id.lbl_error_message, 18);
        viewsWithIds.put(R.id.progress, 19);
        viewsWithIds.put(R.id.lytLoadError, 20);
        viewsWithIds.put(R.id.lblLoadErrorMessage, 21);
        viewsWithIds.put(R.id.btnRetry, 22);
    }
    /**
     * Holds the root, kept only here because the abstract binding has no field for it.
     */
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityManageSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 23 slots: the root at 0 and 22 ids at 1 to 22. The size must stay at least one past the
        // largest slot in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, includes, viewsWithIds));
    }
    private ActivityManageSubscriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast reads the slot assigned in viewsWithIds. lblCancelMessage comes from
        // R.id.lbl_cancel_message at slot 14 and lblErrorMessage from R.id.lbl_error_message at
        // slot 18, so a field name and its id can differ in spelling.
        super(bindingComponent, root, 0
            , (com.zalbevia.pico.ui.view.SubscriptionLineItem) bindings[2]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[16]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[15]
            , (com.zalbevia.pico.ui.view.CheckedLineItem) bindings[11]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[17]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[22]
            , (com.zalbevia.pico.ui.view.CheckedLineItem) bindings[12]
            , (android.view.View) bindings[13]
            , (com.zalbevia.pico.ui.view.CardDisplayItem) bindings[8]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[20]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[19]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the dirty flags at 0x1 and schedules executeBindings through requestRebind.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses, and any nonzero value means a rebind is
                // pending.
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
        // the layout binds no expressions, so only the dirty flags are cleared
        synchronized(this) {
            // After this, hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Returning false reports that the variable was not accepted, whatever its id or value, null
     * included.
     */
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
