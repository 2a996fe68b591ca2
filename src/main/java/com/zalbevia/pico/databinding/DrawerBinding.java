/*
 * Binds the navigation drawer layout by direct lookups rather than data binding. bind finds each
 * required child of a FrameLayout root by id and returns an object holding final references to
 * them. Lookups run in a fixed order and stop at the first missing view, and that view's resource
 * name goes into the thrown exception. The root is kept twice, as the private rootView and as the
 * public container.
 */
package com.zalbevia.pico.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.AccountDrawerItem;
import com.zalbevia.pico.ui.view.DrawerItem;
import com.zalbevia.pico.ui.view.DrawerItemWithAlert;

public final class DrawerBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DrawerItem calibrateButton;

  @NonNull
  public final DrawerItemWithAlert latestNewsButton;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final AccountDrawerItem accountDrawerItem;

  @NonNull
  public final LinearLayout adsLayout;

  @NonNull
  public final LinearLayout statusLayout;

  @NonNull
  public final TextView batteryLabel;

  @NonNull
  public final LottieAnimationView progressView;

  /**
   * Private, so instances come only from bind, which has already checked every looked-up view for
   * null.
   */
  private DrawerBinding(@NonNull FrameLayout rootView, @NonNull DrawerItem calibrateButton,
      @NonNull DrawerItemWithAlert latestNewsButton, @NonNull FrameLayout container,
      @NonNull AccountDrawerItem accountDrawerItem, @NonNull LinearLayout adsLayout,
      @NonNull LinearLayout statusLayout, @NonNull TextView batteryLabel,
      @NonNull LottieAnimationView progressView) {
    this.rootView = rootView;
    this.calibrateButton = calibrateButton;
    this.latestNewsButton = latestNewsButton;
    this.container = container;
    this.accountDrawerItem = accountDrawerItem;
    this.adsLayout = adsLayout;
    this.statusLayout = statusLayout;
    this.batteryLabel = batteryLabel;
    this.progressView = progressView;
  }

  @NonNull
  public static DrawerBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up. When a lookup breaks out of the labeled
    // block, the code after it can therefore name exactly the view that was missing.
    int id;
    missingId: {
      id = R.id.btnCalibrate;
      DrawerItem calibrateButton = rootView.findViewById(R.id.btnCalibrate);
      if (calibrateButton == null) {
        break missingId;
      }

      id = R.id.btnLatestNews;
      DrawerItemWithAlert latestNewsButton = rootView.findViewById(R.id.btnLatestNews);
      if (latestNewsButton == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a FrameLayout fails here with
      // ClassCastException instead of the missing-view exception.
      FrameLayout container = (FrameLayout) rootView;

      id = R.id.itemAccountDrawer;
      AccountDrawerItem accountDrawerItem = rootView.findViewById(R.id.itemAccountDrawer);
      if (accountDrawerItem == null) {
        break missingId;
      }

      id = R.id.layAds;
      LinearLayout adsLayout = rootView.findViewById(R.id.layAds);
      if (adsLayout == null) {
        break missingId;
      }

      id = R.id.layStatus;
      LinearLayout statusLayout = rootView.findViewById(R.id.layStatus);
      if (statusLayout == null) {
        break missingId;
      }

      id = R.id.lblBattery;
      TextView batteryLabel = rootView.findViewById(R.id.lblBattery);
      if (batteryLabel == null) {
        break missingId;
      }

      id = R.id.progress;
      LottieAnimationView progressView = rootView.findViewById(R.id.progress);
      if (progressView == null) {
        break missingId;
      }

      return new DrawerBinding((FrameLayout) rootView, calibrateButton, latestNewsButton, container,
          accountDrawerItem, adsLayout, statusLayout, batteryLabel, progressView);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name. For example, if btnCalibrate is found but btnLatestNews is not, the
    // message carries the btnLatestNews name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
