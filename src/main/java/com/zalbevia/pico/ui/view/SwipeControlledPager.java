/*
 * A ViewPager whose swiping and height can each be switched: with swiping off, touch events are
 * neither intercepted nor handled, and with height wrapping on, the pager takes the height of its
 * tallest child. Both flags start on.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class SwipeControlledPager extends ViewPager {
   private boolean swipingEnabled = true;
   private boolean wrapToHeightEnabled = true;

   public SwipeControlledPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   public final boolean onInterceptTouchEvent(MotionEvent event) {
      return this.swipingEnabled ? super.onInterceptTouchEvent(event) : false;
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      return this.swipingEnabled ? super.onTouchEvent(event) : false;
   }

   public final void setSwipingEnabled(boolean swipingEnabled) {
      this.swipingEnabled = swipingEnabled;
   }

   /**
    * The flag is read on the next measure pass; no layout is requested here.
    */
   public final void setWrapToHeightEnabled(boolean wrapToHeightEnabled) {
      this.wrapToHeightEnabled = wrapToHeightEnabled;
   }

   @Override
   protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      if (!this.wrapToHeightEnabled) {
         // Off: the height spec from the parent is used unchanged.
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      } else {
         // Measure children without a height limit and use the tallest as exact height
         int maxChildHeight = 0;

         // Every child is measured, including pages off screen; e.g. children of 120 and 300 px
         // make the pager exactly 300 px tall.
         for(int i = 0; i < this.getChildCount(); ++i) {
            View childView = this.getChildAt(i);
            // An UNSPECIFIED height spec lets each child report its natural height.
            childView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int childHeight = childView.getMeasuredHeight();
            if (childHeight > maxChildHeight) {
               maxChildHeight = childHeight;
            }
         }

         // With no children, the height becomes 0.
         heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
   }
}
