package com.zalbevia.pico.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Hides or shows the header view based on RecyclerView scroll position.
 */
public final class ScrollFadeListener extends RecyclerView.OnScrollListener {

    private RecyclerView recyclerView;
    private View fadeView;
    private int maxHeight = -1;

    /**
     * Constructor.
     *
     * @param recyclerView the view to listen to
     * @param fadeView the header view to show and hide
     */
    public ScrollFadeListener(RecyclerView recyclerView, View fadeView) {
        this.recyclerView = recyclerView;
        this.fadeView = fadeView;
    }

    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
        int scrollY = recyclerView.computeVerticalScrollOffset();
        // Keeps the largest height seen, because the header is shrunk below as the list scrolls
        // and its current height would otherwise drift to zero.
        maxHeight = Math.max(fadeView.getHeight(), maxHeight);
        // Before layout the height is 0, which would make the ratio below infinite or NaN, so the
        // header is left as it is until it has been measured.
        if (maxHeight <= 0) return;

        // Fraction of the header scrolled past, capped at 1; e.g. offset 60 with height 120 gives
        // 0.5.
        float ratio = Math.min((float) scrollY / maxHeight, 1);

        fadeView.setAlpha(1f - ratio);
        ViewGroup.LayoutParams params = fadeView.getLayoutParams();
        // Alpha, height and vertical scale all follow 1 - ratio, so at ratio 0.5 a 120 px header
        // is drawn 60 px tall at half opacity.
        params.height = Math.round(maxHeight * (1f - ratio));
        fadeView.setLayoutParams(params);
        fadeView.setScaleY(1f - ratio);
    }
}
