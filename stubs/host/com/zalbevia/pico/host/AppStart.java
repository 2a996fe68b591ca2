/*
 * The app's start on this machine (stubs/host; README: "Start"). It plays the host's part only: it
 * gets the phone ready (Bluetooth on, permissions granted), starts the stand-ins (the simulated
 * sensor, the loopback server), launches MainActivity as Android launches the app, and writes a PNG
 * of each screen it shows to target/screens/. What the app does, the app's own classes do.
 */
package com.zalbevia.pico.host;

import android.app.Activity;

import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Host.prepare();
        LoopbackServer server = Host.startServer();
        SimulatedPico device = Host.startDevice();
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.idle(1000);
            System.out.println("Start: " + Host.screenshot(main, "01-main"));
            Activity next = Host.follow(main);
            int screen = 2;
            while (next != null) {
                System.out.println("Start: " + Host.screenshot(next, String.format("%02d-%s", screen++,
                        next.getClass().getSimpleName())));
                next = Host.follow(next);
            }
        } finally {
            device.powerOff();
            server.stop();
        }
    }
}
