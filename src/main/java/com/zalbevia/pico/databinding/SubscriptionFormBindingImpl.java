/*
 * Concrete data binding for the subscription form layout. The public constructor maps the inflated
 * tree into a 16-slot array, the private one casts each slot to the parent's field type in
 * parameter order, and invalidateAll marks the binding dirty. Nothing is bound to data, so
 * executeBindings only clears the dirty word. hasPendingBindings therefore reports true just
 * between a rebind request and its execution.
 */
package com.zalbevia.pico.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class SubscriptionFormBindingImpl extends SubscriptionFormBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 15 hold the labels, buttons, input layouts and inputs; slot 0 is the
        // LinearLayout root, so mapBindings receives 16.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblProductName, 1);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblProductExtraInfo, 2);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblProductPrice, 3);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblTotalPrice, 4);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblPlanInfo, 5);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblEditPayment, 6);
        sViewsWithIds.put(com.zalbevia.pico.R.id.lblCancelEditPayment, 7);
        sViewsWithIds.put(com.zalbevia.pico.R.id.textInput_cardName, 8);
        sViewsWithIds.put(com.zalbevia.pico.R.id.itemCardName, 9);
        sViewsWithIds.put(com.zalbevia.pico.R.id.textInput_cardNumber, 10);
        sViewsWithIds.put(com.zalbevia.pico.R.id.itemCardNumber, 11);
        sViewsWithIds.put(com.zalbevia.pico.R.id.textInput_cardExp, 12);
        sViewsWithIds.put(com.zalbevia.pico.R.id.itemCardExp, 13);
        sViewsWithIds.put(com.zalbevia.pico.R.id.textInput_cardSecurity, 14);
        sViewsWithIds.put(com.zalbevia.pico.R.id.itemCardSecurity, 15);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public SubscriptionFormBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private SubscriptionFormBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts follow the parent's parameter order. cardExpField is itemCardExp at slot 13 and
        // cardNameField is itemCardName at slot 9. cancelEditButton is lblCancelEditPayment at
        // slot 7, ahead of editPaymentButton, lblEditPayment at slot 6, and cardExpLayout is
        // textInput_cardExp at slot 12. Several neighbours share a type, so a swapped index still
        // compiles and binds the wrong view.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatEditText) bindings[13]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[9]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[11]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[15]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[7]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.zalbevia.pico.ui.view.FormTextInputLayout) bindings[12]
            , (com.zalbevia.pico.ui.view.FormTextInputLayout) bindings[8]
            , (com.zalbevia.pico.ui.view.FormTextInputLayout) bindings[10]
            , (com.zalbevia.pico.ui.view.FormTextInputLayout) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Public, so callers can force a full rebind. The flag write is synchronized because
     * hasPendingBindings and executeBindings read and reset the same word under the same lock.
     */
    public void invalidateAll() {
        synchronized(this) {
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

    /**
     * There are no views to update, so clearing the word under the lock is the whole job.
     * Afterwards hasPendingBindings returns false until the next invalidateAll.
     */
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
