/*
 * Runs UART commands one at a time over a single GATT connection. enqueue starts the next command
 * when none is current, and that command stays current until onResponse or a 15-second timeout on
 * the main looper ends it. A repeating command is sent again after each response instead of
 * finishing. The methods that change the queue are synchronized on the instance.
 */
package com.zalbevia.pico.ble.command;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeUnit;

public final class CommandQueue {
    private final BluetoothGatt gatt;
    private final Queue<UartCommand> queue = new LinkedList<>();
    private UartCommand current;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static final long timeoutMillis = TimeUnit.SECONDS.toMillis(15);
    /**
     * Fires only if no response cancelled it first; finishCurrent drops the command and starts the
     * next one.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            String name = "Pico-" + getClass().getSimpleName();
            Log.e(name, "Command " + current.getClass().getSimpleName() + " timed out");
            finishCurrent();
        }
    };

    public CommandQueue(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    private synchronized void finishCurrent() {
        handler.removeCallbacks(timeoutRunnable);
        current = null;
        if (!queue.isEmpty()) dequeueNext();
    }

    private synchronized void sendCurrent() {
        // A failed send does not wait for a timeout, so the next queued command goes out at once.
        if (!current.send(gatt)) finishCurrent();
        else handler.postDelayed(timeoutRunnable, timeoutMillis);
    }

    private synchronized void dequeueNext() {
        current = queue.remove();
        sendCurrent();
    }

    public synchronized void enqueue(UartCommand cmd) {
        queue.add(cmd);
        if (current == null) dequeueNext();
    }

    public synchronized void onResponse() {
        // Cancels the pending timeout before a resend posts a fresh one, so each send gets its own
        // 15-second window.
        handler.removeCallbacks(timeoutRunnable);

        if (current.isRepeating()) sendCurrent();
        else finishCurrent();
    }

    public UartCommand getCurrent() {
        return current;
    }
}
