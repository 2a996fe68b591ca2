/*
 * Builds the concrete binding for activity_subscription_info. mapBindings collects the root and
 * eight views with ids into a nine-slot array. The private constructor casts them into the
 * abstract binding's fields and wraps the drawer view in a DrawerBinding. It then stores the
 * binding on the root and requests a rebind, which only clears the dirty flag because the layout
 * has no expressions.
 */
package com.zalbevia.pico.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public class ActivitySubscriptionInfoBindingImpl extends ActivitySubscriptionInfoBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Slot 0 is the DrawerLayout root, and the ids take slots 1 to 8. For example, lytPalettePro
     * is at 7.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.drawer, 1);
        viewsWithIds.put(R.id.menuBar, 2);
        viewsWithIds.put(R.id.lblSubInfo, 3);
        viewsWithIds.put(R.id.lineItem_pantone, 4);
        viewsWithIds.put(R.id.tv_pantone, 5);
        viewsWithIds.put(R.id.lineItem_palettePro, 6);
        viewsWithIds.put(R.id.lytPalettePro, 7);
        viewsWithIds.put(R.id.btnUpgradeNow, 8);
    }
    private final DrawerBinding includedBinding;

    public ActivitySubscriptionInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 9 is the root slot plus eight ids. It must grow whenever a larger slot number is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, includes, viewsWithIds));
    }
    private ActivitySubscriptionInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // lineItem reads slot 6 (lineItem_palettePro) and lineItemPantone reads slot 4
        // (lineItem_pantone). Each cast throws at runtime if the view in that slot has a different
        // type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[8]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (com.zalbevia.pico.ui.view.SubscriptionLineItem) bindings[6]
            , (com.zalbevia.pico.ui.view.SubscriptionLineItem) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (com.zalbevia.pico.ui.view.MenuBar) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        this.drawerLayout.setTag(null);
        // Built only when a view with id drawer was found. Otherwise includedBinding is null.
        this.includedBinding = bindings[1] != null ? com.zalbevia.pico.databinding.DrawerBinding.bind((android.view.View) bindings[1]) : null;
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // A later call sets the flag again and schedules a fresh pass.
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
