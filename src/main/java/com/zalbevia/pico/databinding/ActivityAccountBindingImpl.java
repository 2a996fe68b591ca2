/*
 * Builds the concrete binding for activity_account. It finds every view with an id in one pass,
 * hands them to ActivityAccountBinding, and wraps the view with id drawer in a nested
 * DrawerBinding. The public constructor runs mapBindings with the static id table. The private
 * constructor then casts each slot by fixed index, clears the root's tag, stores itself on the
 * root and marks itself dirty. The layout binds nothing, so the cycle of invalidateAll,
 * hasPendingBindings and executeBindings only sets and clears one bit.
 */
package com.zalbevia.pico.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public class ActivityAccountBindingImpl extends ActivityAccountBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is reserved for the root, so the
     * 16 ids take slots 1 to 16.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.drawer, 1);
        viewsWithIds.put(R.id.menuBar, 2);
        viewsWithIds.put(R.id.lytContainer, 3);
        viewsWithIds.put(R.id.lblEmail, 4);
        viewsWithIds.put(R.id.txtSubscriptionStatus, 5);
        viewsWithIds.put(R.id.btnChangeUserType, 6);
        viewsWithIds.put(R.id.btnManageSubscription, 7);
        viewsWithIds.put(R.id.btnManagePayment, 8);
        viewsWithIds.put(R.id.btnChangePassword, 9);
        viewsWithIds.put(R.id.lyt_confirm, 10);
        viewsWithIds.put(R.id.aniLoading, 11);
        viewsWithIds.put(R.id.btnSignOut, 12);
        viewsWithIds.put(R.id.progress, 13);
        viewsWithIds.put(R.id.lytLoadError, 14);
        viewsWithIds.put(R.id.lblLoadErrorMessage, 15);
        viewsWithIds.put(R.id.btnRetry, 16);
    }
    private final DrawerBinding includedBinding;

    public ActivityAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 17 is the array size: the root at slot 0 plus the 16 entries of viewsWithIds. A new id
        // with slot 17 would need this size raised to 18, or the mapped index would fall outside
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }
    private ActivityAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the abstract constructor's order, not slot order. For example,
        // btnChangePassword is put at slot 9 in viewsWithIds, so it is read from bindings[9]. A
        // mismatched index puts the wrong view in a field, or throws ClassCastException when the
        // types differ.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[11]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[9]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[6]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[8]
            , (com.zalbevia.pico.ui.view.LineItem) bindings[7]
            , (com.zalbevia.pico.ui.view.UnderlineButton) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.FrameLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (com.zalbevia.pico.ui.view.MenuBar) bindings[2]
            , (com.airbnb.lottie.LottieAnimationView) bindings[13]
            , (android.widget.TextView) bindings[5]
            );
        this.drawerLayout.setTag(null);
        // Slot 1 holds the view with id drawer, and it is wrapped in its own DrawerBinding. If
        // mapBindings found no such view, includedBinding stays null instead of failing.
        this.includedBinding = bindings[1] != null ? com.zalbevia.pico.databinding.DrawerBinding.bind((android.view.View) bindings[1]) : null;
        // Stores this binding on the root view so it can later be looked up from that view.
        setRootTag(root);
        // Sets the dirty bit and requests a rebind, so hasPendingBindings reports true until
        // executeBindings runs.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // The write happens under the same lock that hasPendingBindings and
                // executeBindings take. This keeps all three from racing on the 64-bit flag.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag counts as pending. Right after construction the value is 0x1, so
            // this returns true.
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
