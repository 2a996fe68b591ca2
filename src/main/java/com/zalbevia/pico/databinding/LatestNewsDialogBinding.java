/*
 * Declares the binding type for the latest-news dialog layout. It exposes the close button,
 * background and backdrop images, header, next button, description layout, scroll container and
 * three bullet text views as final fields. The inflate methods hand the layout to the data binding
 * library, which builds the concrete subclass and fills these fields through the protected
 * constructor.
 */
package com.zalbevia.pico.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.BulletTextView;

public abstract class LatestNewsDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final ImageView backdropImage;

  @NonNull
  public final TextView nextButton;

  @NonNull
  public final TextView headerLabel;

  @NonNull
  public final LinearLayout descLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final BulletTextView newsBullet1;

  @NonNull
  public final BulletTextView newsBullet2;

  @NonNull
  public final BulletTextView newsBullet3;

  /**
   * _localFieldCount goes straight to ViewDataBinding; LatestNewsBinding passes 0 because it
   * observes nothing.
   */
  protected LatestNewsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, ImageView backgroundImage, ImageView backdropImage,
      TextView nextButton, TextView headerLabel, LinearLayout descLayout, ScrollView scrollView,
      BulletTextView newsBullet1, BulletTextView newsBullet2, BulletTextView newsBullet3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.backgroundImage = backgroundImage;
    this.backdropImage = backdropImage;
    this.nextButton = nextButton;
    this.headerLabel = headerLabel;
    this.descLayout = descLayout;
    this.scrollView = scrollView;
    this.newsBullet1 = newsBullet1;
    this.newsBullet2 = newsBullet2;
    this.newsBullet3 = newsBullet3;
  }

  @NonNull
  public static LatestNewsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LatestNewsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so no parent layout params are applied. The
    // caller must place the returned root view itself, for example as a dialog's content.
    return ViewDataBinding.<LatestNewsDialogBinding>inflateInternal(inflater, R.layout.dialog_latest_news, null, false, component);
  }
}
