/*
 * Relays device events to a replaceable PicoEventListener by posting each one onto the main thread
 * through a Handler bound to the main Looper. The target is read when each posted Runnable runs,
 * not when the event is posted. Swapping or clearing the target therefore drops events still
 * waiting in the queue. isCollecting is the only listener method answered directly on the calling
 * thread, because its result is needed at once.
 */
package com.zalbevia.pico.ble;

import android.os.Handler;
import android.os.Looper;

import com.zalbevia.pico.colorspace.LabColor;

@SuppressWarnings("WeakerAccess")
public final class ListenerProxy implements PicoEventListener {
    /**
     * Null until setTarget is called; every callback checks for null, so events that arrive with
     * no target are discarded.
     */
    private PicoEventListener target;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public boolean isCollecting() {
        // Copied into a local so the null check and the call use the same reference even if
        // setTarget runs in between.
        PicoEventListener target = this.target;
        if (target != null) {
            return target.isCollecting();
        } else {
            return false;
        }
    }

    @Override
    public final void onDisconnected() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onDisconnected();
                }
            }
        });
    }

    @Override
    public final void onCapDetected(final boolean detected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onCapDetected(detected);
                }
            }
        });
    }

    @Override
    public final void onBatteryLevel(final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onBatteryLevel(percent);
                }
            }
        });
    }

    public final void setTarget(PicoEventListener listener) {
        target = listener;
    }

    @Override
    public final void onReset() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onReset();
                }
            }
        });
    }

    @Override
    public final void onSample(final LabColor color, final boolean cap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onSample(color, cap);
                }
            }
        });
    }

    @Override
    public final void onFinalSample(final LabColor color, final boolean cap) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onFinalSample(color, cap);
                }
            }
        });
    }

    /**
     * The array reference is passed through as is, so the receiver sees whatever the array holds
     * when the Runnable runs.
     */
    @Override
    public final void onLabResults(final int[] values) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onLabResults(values);
                }
            }
        });
    }

    @Override
    public final void onChargeState(final PicoConnection.ChargeState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onChargeState(state);
                }
            }
        });
    }
}
