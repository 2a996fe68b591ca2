/*
 * Holds the two views of the bullet_textview layout: an ImageView for the bullet and a TextView
 * for its text. Unlike the activity bindings, inflate takes a parent and an attach flag, so the
 * row can go straight into a container.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;

public abstract class BulletTextviewBinding extends ViewDataBinding {
  public final ImageView imgBulletPoint;

  public final TextView tvBulletText;

  protected BulletTextviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgBulletPoint, TextView tvBulletText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgBulletPoint = imgBulletPoint;
    this.tvBulletText = tvBulletText;
  }

  /**
   * With attachToRoot true, the row is added to root at once. With false, root, if given, only
   * supplies the row's layout params.
   */
  public static BulletTextviewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BulletTextviewBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return (BulletTextviewBinding)ViewDataBinding.inflateInternal(inflater, R.layout.bullet_textview, root, attachToRoot, component);
  }
}
