/*
 * Builds the concrete binding for bullet_textview. mapBindings fills a three-slot array with the
 * ConstraintLayout root and the two views with ids, and the private constructor casts them into
 * the abstract binding. The root is kept privately, stored with this binding and marked dirty.
 * Nothing is bound, so executeBindings only clears the flag.
 */
package com.zalbevia.pico.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public class BulletTextviewBindingImpl extends BulletTextviewBinding  {

    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * imgBulletPoint takes slot 1 and tvBulletText takes slot 2, with slot 0 holding the root.
     */
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.imgBulletPoint, 1);
        viewsWithIds.put(R.id.tvBulletText, 2);
    }
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public BulletTextviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 is the root plus two ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewsWithIds));
    }
    private BulletTextviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag before setRootTag stores this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // The single flag in use. Any nonzero value keeps hasPendingBindings returning
                // true.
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
