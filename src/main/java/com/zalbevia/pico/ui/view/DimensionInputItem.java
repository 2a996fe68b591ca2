/*
 * A numeric input whose value is bounded by minimum and maximum integers read from XML attributes.
 * Typing notifies an InputChangeListener, the keyboard's done action notifies a DoneListener, and
 * setValue writes text without notifying. getValue parses the text according to the current
 * validation type and clamps out-of-range values, writing the clamped value back into the field.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalbevia.pico.StyleableIds;
import com.zalbevia.pico.util.TextFormat;

public final class DimensionInputItem extends PrefixInputItem implements TextWatcher, TextView.OnEditorActionListener {
	public enum ValidationType {Integer, Decimal}


	/**
	 * Both default to 0 when the attribute is missing, so without a maximum any positive value is
	 * clamped to 0.
	 */
	private final int maxValue, minValue;
	@Nullable
	private InputChangeListener inputChangeListener;
	@Nullable
	private DoneListener doneListener;
	/**
	 * True only while setValue writes the text, which keeps programmatic updates from reaching
	 * inputChangeListener.
	 */
	private boolean updatingText = false;
	private ValidationType validation;

	public DimensionInputItem(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		input.addTextChangedListener(this);
		input.setOnEditorActionListener(this);

		TypedArray t = context.obtainStyledAttributes(attrs, StyleableIds.DimensionInputItem);
		maxValue = t.getInteger(0, 0);	// maximum
		minValue = t.getInteger(1, 0);	// minimum
		t.recycle();

		setValidation(ValidationType.Decimal);

		setOnClickListener(this);
	}

	/**
	 * Empty or unparsable text returns 0 without clamping, even when 0 is below the minimum; with
	 * Integer validation, "12.5" fails to parse and also gives 0. With bounds 0 to 100, "150"
	 * becomes 100 and the field is rewritten to "100".
	 */
	public final float getValue() {
		try {
			float num;
			switch (validation) {
				case Integer:
					num = Integer.parseInt(input.getText().toString());
					break;
				case Decimal:
					num = Float.parseFloat(input.getText().toString());
					break;
				default:
					throw new RuntimeException("Unhandled validation: " + validation);
			}

			if (num < minValue || num > maxValue) {
				num = Math.min(Math.max(num, minValue), maxValue);
				// Writes the value back as an integer, which loses nothing: the bounds are
				// integers, so a clamped value is always a whole number.
				input.setText(String.valueOf((int)num));
				// The rewrite is not wrapped in updatingText, so it does reach
				// inputChangeListener; the cursor is then put after the last character.
				input.setSelection(input.length());
			}
			return num;
		} catch (NumberFormatException e) {
			return 0f;
		}
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE && doneListener != null)
			doneListener.onDone();
		// Returning false leaves the default handling of the editor action in place after the
		// listener runs.
		return false;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (!updatingText && inputChangeListener != null)
			inputChangeListener.onInputChanged();
	}

	public final void setOnDoneListener(@Nullable DoneListener listener) {
		this.doneListener = listener;
	}

	public final void setOnInputChangeListener(@Nullable InputChangeListener l) {
		inputChangeListener = l;
	}

	/**
	 * Only Decimal puts a decimal point on the keyboard; getValue switches on the same field, so
	 * input and parsing stay in step.
	 */
	public final void setValidation(ValidationType type) {
		validation = type;
		final int inputType = validation == ValidationType.Decimal
				? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
				: InputType.TYPE_CLASS_NUMBER;

		this.input.setInputType(inputType);
	}

	public final void setValue(float v) {
		updatingText = true;
		// Whatever formatNumber produces must parse under the current validation type for getValue
		// to read it back.
		input.setText(TextFormat.formatNumber(v));
		updatingText = false;
	}



	public interface InputChangeListener {
		void onInputChanged();
	}

	public interface DoneListener {
		void onDone();
	}
}
