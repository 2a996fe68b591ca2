/*
 * Gives pagers a base where each page object is the page View itself, so destroying a page removes
 * that view and identity matches it.
 */
package com.zalbevia.pico.ui.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {
   @Override
   public final void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View)object);
   }

   @Override
   public final boolean isViewFromObject(View view, Object object) {
      return view == object;
   }
}
