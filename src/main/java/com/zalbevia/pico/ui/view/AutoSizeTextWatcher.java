package com.zalbevia.pico.ui.view;

import android.graphics.Rect;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.widget.EditText;

import com.zalbevia.pico.R;

/**
 * Registers itself on the field and resizes the text on every edit.
 */
public final class AutoSizeTextWatcher implements TextWatcher {
   private Rect textBounds;
   private float maxTextSize;
   private float minTextSize;
   private final EditText editText;

   public AutoSizeTextWatcher(EditText editText) {
      this.editText = editText;
      this.textBounds = new Rect();
      this.maxTextSize = this.editText.getContext().getResources().getDimensionPixelSize(R.dimen.text_color_data_max);
      this.minTextSize = this.editText.getContext().getResources().getDimensionPixelSize(R.dimen.text_color_data_min);
      this.editText.addTextChangedListener(this);
   }

   public final EditText getEditText() {
      return this.editText;
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      this.resizeText();
   }

   @Override
   public final void afterTextChanged(Editable s) {
   }

   // Scales the text so it fills the available width, clamped to the min/max sizes
   public final void resizeText() {
      // If the view has not been laid out yet, the width is 0 or negative, and the size clamps to
      // the minimum.
      float availableWidth = this.editText.getWidth() - this.editText.getPaddingStart() - this.editText.getPaddingEnd();
      TextPaint paint = this.editText.getPaint();
      String text = this.editText.getText().toString();
      paint.getTextBounds(text, 0, this.editText.getText().length(), this.textBounds);
      // Scales the current size by the ratio of available width to measured width, minus 5 px of
      // margin. For example, 40 px × 300 / 200 − 5 gives 55. Empty text has width 0, the ratio
      // becomes infinite, and the size clamps to the maximum; so does 0 / 0 (NaN) before layout.
      float trySize = this.editText.getTextSize() * availableWidth / this.textBounds.width() - 5.0F;
      float newSize = Float.isNaN(trySize) ? this.maxTextSize : Math.min(Math.max(trySize, this.minTextSize), this.maxTextSize);
      this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
   }
}
