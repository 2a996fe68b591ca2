/*
 * Animates one ARGB colour towards each new target over 200 ms, blending the channels with
 * ArgbEvaluator. The listener is told on every frame so its owner can redraw using getColor.
 */
package com.zalbevia.pico.util;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;

public final class ColorAnimator {
    private ValueAnimator animator;

    private int color;
    private Listener listener;

    public ColorAnimator() {

    }

    public ColorAnimator(int startingColor) {
        this.color = startingColor;
    }

    /**
     * Any running animation is cancelled first, and the new one starts from the current colour,
     * possibly partway through a transition, so changing the target does not make the colour jump.
     */
    public final void animateTo(int color) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofObject(new ArgbEvaluator(), this.color, color);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public final void onAnimationUpdate(ValueAnimator animation) {
                ColorAnimator.this.color = (int) animation.getAnimatedValue();

                if (listener != null) listener.onColorChanged();
            }
        });
        animator.start();
    }

    public final int getColor() {
        return color;
    }

    /**
     * Sets the colour directly; while an animation runs, its next frame overwrites this value.
     */
    public final void setColor(int color) {
        this.color = color;
    }

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onColorChanged();
    }
}
