/*
 * Shows a swatch's colour values as RGB, CMYK, Lab, LRV and hex rows, where tapping a row copies
 * that value to the clipboard. setSwatch fills every row it can compute at once and starts a
 * background task for CMYK, whose result comes back through onResult. Each copy vibrates and flips
 * the row's switcher to a copied label for two seconds. The swatch, the last CMYK result and the
 * running task are the state the handlers share, so setSwatch must run before any row is tapped.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.CmykColor;
import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.colorspace.RgbColor;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadCmykTask;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.util.AppInfo;

public final class SingleSwatchValuesView extends FrameLayout implements BackgroundTask.ResultListener<CmykColor> {
   private final View rgbLayout;
   private final View cmykLayout;
   private final View labLayout;
   private final View lrvLayout;
   private final View hexLayout;
   private final ViewSwitcher rgbSwitcher;
   private final TextView rgbCopied;
   private final TextView redLabel;
   private final TextView greenLabel;
   private final TextView blueLabel;
   private final ViewSwitcher cmykSwitcher;
   private final TextView cmykCopied;
   private final TextView cyanLabel;
   private final TextView magentaLabel;
   private final TextView yellowLabel;
   private final TextView blackLabel;
   private final ViewSwitcher labSwitcher;
   private final TextView labCopied;
   private final TextView lLabel;
   private final TextView aLabel;
   private final TextView bLabel;
   private final TextSwitcher lrvSwitcher;
   private final TextView lrvCopied;
   private final TextView lrvValue;
   private final TextSwitcher hexSwitcher;
   private final TextView hexCopied;
   private final TextView hexValue;
   private Swatch swatch;
   /**
    * Null while a CMYK load is pending, so CMYK taps are ignored until onResult succeeds.
    */
   private CmykColor cmykValue;
   /**
    * The only task whose result may still be applied; startLoading cancels it before replacing it.
    */
   private LoadCmykTask loadTask;

   public SingleSwatchValuesView(Context context, AttributeSet attrs) {
      super(context, attrs);
      LayoutInflater.from(this.getContext()).inflate(R.layout.view_single_swatch_values, this, true);
      this.rgbLayout = this.findViewById(R.id.layRgb);
      this.cmykLayout = this.findViewById(R.id.layCmyk);
      this.labLayout = this.findViewById(R.id.layLab);
      this.lrvLayout = this.findViewById(R.id.layLrv);
      this.hexLayout = this.findViewById(R.id.layHex);
      this.rgbSwitcher = this.findViewById(R.id.switchRgb);
      this.rgbCopied = this.findViewById(R.id.lblRgbCopied);
      this.redLabel = this.findViewById(R.id.lblRed);
      this.greenLabel = this.findViewById(R.id.lblGreen);
      this.blueLabel = this.findViewById(R.id.lblBlue);
      this.cmykSwitcher = this.findViewById(R.id.switchCmyk);
      this.cmykCopied = this.findViewById(R.id.lblCmykCopied);
      this.cyanLabel = this.findViewById(R.id.lblC);
      this.magentaLabel = this.findViewById(R.id.lblM);
      this.yellowLabel = this.findViewById(R.id.lblY);
      this.blackLabel = this.findViewById(R.id.lblK);
      this.labSwitcher = this.findViewById(R.id.switchLab);
      this.labCopied = this.findViewById(R.id.lblLabCopied);
      this.lLabel = this.findViewById(R.id.lblL);
      this.aLabel = this.findViewById(R.id.lblA);
      this.bLabel = this.findViewById(R.id.lblB);
      this.lrvSwitcher = this.findViewById(R.id.switchLrv);
      this.lrvCopied = this.findViewById(R.id.lblLrvCopied);
      this.lrvValue = this.findViewById(R.id.lblLrvValue);
      this.hexSwitcher = this.findViewById(R.id.switchHex);
      this.hexCopied = this.findViewById(R.id.lblHexCopied);
      this.hexValue = this.findViewById(R.id.lblHexValue);
      // Each row has its own copy handler; all of them read the current swatch.
      this.rgbLayout.setOnClickListener(view -> this.onRgbClick(view));
      this.cmykLayout.setOnClickListener(view -> this.onCmykClick(view));
      this.labLayout.setOnClickListener(view -> this.onLabClick(view));
      this.lrvLayout.setOnClickListener(view -> this.onLrvClick(view));
      this.hexLayout.setOnClickListener(view -> this.onHexClick(view));
   }

   /**
    * Blanks the CMYK labels first so the previous swatch's values never show while the new result
    * is pending. Any earlier task is cancelled without interrupting it; a cancelled task never
    * delivers its result, so only the newest swatch's CMYK is shown.
    */
   private void startLoading() {
      this.setCmyk(null);
      if (this.loadTask != null) {
         this.loadTask.cancel(false);
      }

      // Reads the swatch field, so setSwatch must assign it before calling this.
      this.loadTask = new LoadCmykTask(this.getContext(), this.swatch);
      this.loadTask.setResultListener(this);
      this.loadTask.start();
   }

   private void onCmykClick(View view) {
      if (this.cmykValue != null) {
         this.copyValue("cmyk", this.cmykValue.toPercentString(), this.cmykSwitcher, this.cmykCopied);
      }

   }

   private void onHexClick(View view) {
      // Copies the full hex string, unlike the hex label, which drops its first character.
      this.copyValue("hex", ColorConverter.getInstance(this.getContext()).toDisplayRgb(this.swatch).toHexString(), this.hexSwitcher, this.hexCopied);
   }

   private void onLabClick(View view) {
      this.copyValue("lab", this.swatch.lab.toCommaString(), this.labSwitcher, this.labCopied);
   }

   private void onLrvClick(View view) {
      // The LRV is rounded to a whole number and copied without the percent sign the label shows.
      this.copyValue("lrv", String.valueOf(Math.round(this.swatch.lrv())), this.lrvSwitcher, this.lrvCopied);
   }

   private void onRgbClick(View view) {
      this.copyValue("rgb", ColorConverter.getInstance(this.getContext()).toDisplayRgb(this.swatch).toCsvString(), this.rgbSwitcher, this.rgbCopied);
   }

   /**
    * Null clears all four labels; otherwise each fraction is scaled to a rounded percent, e.g. a
    * cyan of 0.456 becomes 45.6 and then 46%.
    */
   private void setCmyk(CmykColor cmyk) {
      this.cmykValue = cmyk;
      String cyanText = null;
      String magentaText = null;
      String yellowText = null;
      String blackText = null;
      if (cmyk != null) {
         cyanText = Math.round(this.cmykValue.cyan * 100.0F) + "%";
         magentaText = Math.round(this.cmykValue.magenta * 100.0F) + "%";
         yellowText = Math.round(this.cmykValue.yellow * 100.0F) + "%";
         blackText = Math.round(this.cmykValue.black * 100.0F) + "%";
      }

      this.cyanLabel.setText(cyanText);
      this.magentaLabel.setText(magentaText);
      this.yellowLabel.setText(yellowText);
      this.blackLabel.setText(blackText);
   }

   public final void copyValue(String type, String value, ViewSwitcher switcher, TextView copiedLabel) {
      // Wraps the value in its type name, e.g. type lrv and value 57 give lrv(57).
      String copied = String.format("%s(%s)", type, value);
      // After copying, a 100 ms vibration confirms it.
      AppInfo.copyToClipboard(this.getContext(), copied);
      ((Vibrator)this.getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100L);
      // Briefly show the "copied" label, then switch back
      if (switcher.getCurrentView() != copiedLabel) {
         // A ViewSwitcher holds two views, so showNext toggles between value and copied label; a
         // tap while the copied label shows still copies but starts no second toggle, so the
         // delayed switch back cannot leave the copied label up.
         switcher.showNext();
         this.postDelayed(() -> {
            switcher.showNext();
         }, 2000L);
      }

   }

   @Override
   public final void onResult(CmykColor cmyk, int status) {
      // A result is applied only when the load succeeded (status 0).
      if (status == 0) {
         this.setCmyk(cmyk);
      }

   }

   public final void setSwatch(Swatch swatch) {
      this.swatch = swatch;
      // Pantone swatches hide the CMYK, Lab and LRV rows; RGB and hex show for every swatch, and
      // values are still set on hidden rows.
      boolean isPantone = swatch instanceof OfficialSwatch && ((OfficialSwatch)swatch).isPantone();
      this.cmykLayout.setVisibility(isPantone ? GONE : VISIBLE);
      this.labLayout.setVisibility(isPantone ? GONE : VISIBLE);
      this.lrvLayout.setVisibility(isPantone ? GONE : VISIBLE);
      RgbColor rgb = ColorConverter.getInstance(this.getContext()).toDisplayRgb(this.swatch);
      this.redLabel.setText(String.valueOf(rgb.red));
      this.greenLabel.setText(String.valueOf(rgb.green));
      this.blueLabel.setText(String.valueOf(rgb.blue));
      // Lab values show one decimal in the default locale, e.g. 53.26 becomes 53.3.
      this.lLabel.setText(String.format("%.1f", this.swatch.lab.l));
      this.aLabel.setText(String.format("%.1f", this.swatch.lab.a));
      this.bLabel.setText(String.format("%.1f", this.swatch.lab.b));
      // LRV is rounded and shown with a percent sign, e.g. 57.4 becomes 57%.
      this.lrvValue.setText(String.format("%d%%", Math.round(this.swatch.lrv())));
      this.hexValue.setText(rgb.toHexString().substring(1));
      // Runs last so the new CMYK load uses the swatch just assigned.
      this.startLoading();
   }
}
