/*
 * Shows two swatches side by side as RGB, Lab, LRV and hex values, and copies a tapped value to
 * the clipboard. Each column is filled by its own setter, which also stores the swatch that the
 * click handlers later read, so both setters must run before any tap. A tap builds a type(value)
 * string, copies it, vibrates and flips that value's ViewSwitcher to its copied label, flipping
 * back two seconds later. Official Pantone swatches show blank Lab and LRV, and taps on those
 * values do nothing.
 */
package com.zalbevia.pico.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevia.pico.R;
import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.colorspace.RgbColor;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.util.AppInfo;

public final class DoubleSwatchValuesView extends FrameLayout {
	private final ViewSwitcher rgbSwitcher1, rgbSwitcher2;
	private final TextView rgbCopied1, rgbCopied2;
	private final TextView red1, green1, blue1, red2, green2, blue2;

	private final ViewSwitcher labSwitcher1, labSwitcher2;
	private final TextView labCopied1, labCopied2;
	private final TextView lightness1, labA1, labB1, lightness2, labA2, labB2;

	private final ViewSwitcher lrvSwitcher1, lrvSwitcher2;
	private final TextView lrvCopied1, lrvCopied2;
	private final TextView lrv1, lrv2;

	private final ViewSwitcher hexSwitcher1, hexSwitcher2;
	private final TextView hexCopied1, hexCopied2;
	private final TextView hex1, hex2;

	/**
	 * Assigned only by setSwatch1 and setSwatch2; the click handlers dereference them, so a tap
	 * before the matching setter throws NullPointerException.
	 */
	private Swatch swatch1, swatch2;

	public DoubleSwatchValuesView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(getContext()).inflate(R.layout.view_double_swatch_values, this, true);

		rgbSwitcher1 = findViewById(R.id.switchRgb1);
		rgbSwitcher2 = findViewById(R.id.switchRgb2);
		rgbCopied1 = findViewById(R.id.lblRgbCopied1);
		rgbCopied2 = findViewById(R.id.lblRgbCopied2);
		red1 = findViewById(R.id.lblRed1);
		green1 = findViewById(R.id.lblGreen1);
		blue1 = findViewById(R.id.lblBlue1);
		red2 = findViewById(R.id.lblRed2);
		green2 = findViewById(R.id.lblGreen2);
		blue2 = findViewById(R.id.lblBlue2);

		labSwitcher1 = findViewById(R.id.switchLab1);
		labSwitcher2 = findViewById(R.id.switchLab2);
		labCopied1 = findViewById(R.id.lblLabCopied1);
		labCopied2 = findViewById(R.id.lblLabCopied2);
		lightness1 = findViewById(R.id.lblL1);
		labA1 = findViewById(R.id.lblA1);
		labB1 = findViewById(R.id.lblB1);
		lightness2 = findViewById(R.id.lblL2);
		labA2 = findViewById(R.id.lblA2);
		labB2 = findViewById(R.id.lblB2);

		lrvSwitcher1 = findViewById(R.id.switchLrv1);
		lrvSwitcher2 = findViewById(R.id.switchLrv2);
		lrvCopied1 = findViewById(R.id.lblLrvCopied1);
		lrvCopied2 = findViewById(R.id.lblLrvCopied2);
		lrv1 = findViewById(R.id.lblLrv1);
		lrv2 = findViewById(R.id.lblLrv2);

		hexSwitcher1 = findViewById(R.id.switchHex1);
		hexSwitcher2 = findViewById(R.id.switchHex2);
		hexCopied1 = findViewById(R.id.lblHexCopied1);
		hexCopied2 = findViewById(R.id.lblHexCopied2);
		hex1 = findViewById(R.id.lblHex1);
		hex2 = findViewById(R.id.lblHex2);

		rgbSwitcher1.setOnClickListener(this::onRgbClick1);
		rgbSwitcher2.setOnClickListener(this::onRgbClick2);
		labSwitcher1.setOnClickListener(this::onLabClick1);
		labSwitcher2.setOnClickListener(this::onLabClick2);
		// These listener fields are declared further down, but instance field initialisers run
		// before this constructor body, so they are already assigned here.
		lrvSwitcher1.setOnClickListener(lrvListener1);
		lrvSwitcher2.setOnClickListener(lrvListener2);
		hexSwitcher1.setOnClickListener(hexListener1);
		hexSwitcher2.setOnClickListener(hexListener2);
	}

	/**
	 * Copying and the 100 ms vibration happen on every tap; type "hex" with value V copies
	 * "hex(V)".
	 */
	public final void copyValue(String type, String value, ViewSwitcher switcher, TextView copiedLabel) {
		@SuppressLint("DefaultLocale")
		String str = String.format("%s(%s)", type, value);
		AppInfo.copyToClipboard(getContext(), str);
		((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(100);

		// If the copied label is already showing, no second flip is scheduled: a ViewSwitcher
		// holds two children, so an extra showNext would bring the value back early and the
		// earlier delayed showNext would then show the copied label again.
		if (switcher.getCurrentView() == copiedLabel) return;

		switcher.showNext();
		// Posted on this view, so after 2000 ms a second showNext returns the switcher to its
		// value child.
		postDelayed(switcher::showNext, 2000L);
	}

	/**
	 * Skipped for official Pantone swatches, whose Lab labels are blank.
	 */
	public final void onLabClick1(View v) {
		if (!(swatch1 instanceof OfficialSwatch && ((OfficialSwatch)swatch1).isPantone()))
			copyValue("lab", swatch1.lab.toCommaString(), labSwitcher1, labCopied1);
	}

	public final void onLabClick2(View v) {
		if (!(swatch2 instanceof OfficialSwatch && ((OfficialSwatch)swatch2).isPantone()))
			copyValue("lab", swatch2.lab.toCommaString(), labSwitcher2, labCopied2);
	}

	/**
	 * RGB and hex copy for every swatch, Pantone included, using the same display conversion as
	 * the labels.
	 */
	public final void onRgbClick1(View v) {
		copyValue("rgb", ColorConverter.getInstance(getContext()).toDisplayRgb(swatch1).toCsvString(), rgbSwitcher1, rgbCopied1);
	}

	public final void onRgbClick2(View v) {
		copyValue("rgb", ColorConverter.getInstance(getContext()).toDisplayRgb(swatch2).toCsvString(), rgbSwitcher2, rgbCopied2);
	}

	@SuppressLint("DefaultLocale")
	public final void setSwatch1(@NonNull Swatch swatch) {
		swatch1 = swatch;
		// Same test as the click handlers, so blank values and disabled copying always go
		// together.
		boolean isPantone = swatch1 instanceof OfficialSwatch && ((OfficialSwatch)swatch1).isPantone();

		RgbColor rgb = ColorConverter.getInstance(getContext()).toDisplayRgb(swatch1);
		red1.setText(String.valueOf(rgb.red));
		green1.setText(String.valueOf(rgb.green));
		blue1.setText(String.valueOf(rgb.blue));

		if (isPantone) {
			lightness1.setText(null);
			labA1.setText(null);
			labB1.setText(null);
			lrv1.setText(null);
		} else {
			// String.format uses the default locale, so the decimal separator follows the device;
			// one decimal place turns 53.2412 into 53.2, and LRV is rounded to a whole percent, so
			// 47.6 shows as 48%.
			lightness1.setText(String.format("%.1f", swatch1.lab.l));
			labA1.setText(String.format("%.1f", swatch1.lab.a));
			labB1.setText(String.format("%.1f", swatch1.lab.b));
			lrv1.setText(String.format("%d%%", Math.round(swatch1.lrv())));
		}

		// Shows toHexString without its first character, while hexListener1 copies the full
		// string.
		hex1.setText(rgb.toHexString().substring(1));
	}

	/**
	 * Mirrors setSwatch1 for the second column and its own labels.
	 */
	@SuppressLint("DefaultLocale")
	public final void setSwatch2(@NonNull Swatch swatch) {
		swatch2 = swatch;
		boolean isPantone = swatch2 instanceof OfficialSwatch && ((OfficialSwatch)swatch2).isPantone();

		RgbColor rgb = ColorConverter.getInstance(getContext()).toDisplayRgb(swatch2);
		red2.setText(String.valueOf(rgb.red));
		green2.setText(String.valueOf(rgb.green));
		blue2.setText(String.valueOf(rgb.blue));

		if (isPantone) {
			lightness2.setText(null);
			labA2.setText(null);
			labB2.setText(null);
			lrv2.setText(null);
		} else {
			lightness2.setText(String.format("%.1f", swatch2.lab.l));
			labA2.setText(String.format("%.1f", swatch2.lab.a));
			labB2.setText(String.format("%.1f", swatch2.lab.b));
			lrv2.setText(String.format("%d%%", Math.round(swatch2.lrv())));
		}

		hex2.setText(rgb.toHexString().substring(1));
	}


	// ===========================================================================================================
	// Listeners
	// ===========================================================================================================
	private final OnClickListener lrvListener1 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Copies the rounded whole number without a percent sign, so an LRV of 47.6 copies as
			// lrv(48).
			if (!(swatch1 instanceof OfficialSwatch && ((OfficialSwatch)swatch1).isPantone()))
			copyValue("lrv", String.valueOf(Math.round(swatch1.lrv())), lrvSwitcher1, lrvCopied1);
		}
	};

	private final OnClickListener lrvListener2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!(swatch2 instanceof OfficialSwatch && ((OfficialSwatch)swatch2).isPantone()))
			copyValue("lrv", String.valueOf(Math.round(swatch2.lrv())), lrvSwitcher2, lrvCopied2);
		}
	};

	private final OnClickListener hexListener1 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Converts the swatch again on each tap rather than reading the label, which lacks the
			// first character of the hex string.
			RgbColor rgb = ColorConverter.getInstance(getContext()).toDisplayRgb(swatch1);
			copyValue("hex", rgb.toHexString(), hexSwitcher1, hexCopied1);
		}
	};

	private final OnClickListener hexListener2 = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RgbColor rgb = ColorConverter.getInstance(getContext()).toDisplayRgb(swatch2);
			copyValue("hex", rgb.toHexString(), hexSwitcher2, hexCopied2);
		}
	};
}
