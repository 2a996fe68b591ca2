/*
 * Two-page calibration pager that the user cannot swipe. It switches between its two instruction
 * pages every 3 seconds until stopAutoScroll is called.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.R;

public final class CalibratePager extends SwipeControlledPager {
    //region Fields
    private final Handler autoScrollHandler = new Handler();
    /**
     * Flips between page 0 and page 1, then schedules itself again. This keeps running until its
     * callbacks are removed.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public final void run() {
            setCurrentItem(getCurrentItem() == 0 ? 1 : 0);
            autoScrollHandler.postDelayed(autoScrollRunnable, 3000);
        }
    };
    //endregion

    //region Constructors
    public CalibratePager(Context context, AttributeSet attrs) {
        super(context, attrs);

        //init
        setSwipingEnabled(false);
        setAdapter(new PageAdapter());
        // Auto-scroll starts as soon as the view is created. Without stopAutoScroll the handler
        // keeps posting and keeps the view referenced.
        autoScrollHandler.postDelayed(autoScrollRunnable, 3000);
    }
    //endregion

    public final void stopAutoScroll() {
        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
    }

    //region PageAdapter
    private class PageAdapter extends BasePagerAdapter {
        @Override
        public final int getCount() {
            return 2;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Context ctx = container.getContext();
            View pageView = LayoutInflater.from(ctx).inflate(R.layout.page_calibrate, null, false);
            TextView messageText = pageView.findViewById(R.id.lbl);
            ImageView imageView = pageView.findViewById(R.id.img);

            messageText.setText(position == 0 ? R.string.calibrate_msg_1 : R.string.calibrate_msg_2);
            imageView.setImageResource(position == 0 ? R.drawable.calibration_1 : R.drawable.calibration_2);

            container.addView(pageView);
            return pageView;
        }
    }
    //endregion
}
