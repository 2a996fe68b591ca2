/*
 * The app's start on this machine (stubs/host; README: "Start"). It plays the host's part only: it
 * gets the phone ready (Bluetooth on, permissions granted), starts the stand-ins (the simulated
 * sensor, the loopback server), launches MainActivity as Android launches the app, and writes a PNG
 * of each screen it shows to target/screens/start-*.png. On this fresh install that is the welcome;
 * the start then taps through it as a user who skips it would (get started, sign up later, skip),
 * shows the home screen with the sensor connected, and opens the drawer. What the app does, the
 * app's own classes do.
 */
package com.zalbevia.pico.host;

import android.app.Activity;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private int screen = 1;

    private void show(Activity activity) throws Exception {
        System.out.println("Start: " + Host.screenshot(activity,
                String.format("start-%02d-%s", screen++, activity.getClass().getSimpleName())));
    }

    @Test
    public void start() throws Exception {
        Host.prepare();
        LoopbackServer server = Host.startServer();
        SimulatedPico device = Host.startDevice();
        try {
            Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Host.idle(1500);
            Activity welcome = Host.follow(main);
            if (welcome != null) {
                show(welcome);
                welcome.findViewById(R.id.btnGetStarted).performClick();
                Activity signUp = Host.follow(welcome);
                show(signUp);
                signUp.findViewById(R.id.btnSignUpLater).performClick();
                Host.returnResult(signUp, welcome);
                Activity checklist = Host.follow(welcome);
                show(checklist);
                checklist.findViewById(R.id.layDone).performClick();
                Host.returnResult(checklist, welcome);
            }
            show(main);
            Host.toggleDrawer(main);
            show(main);
        } finally {
            device.powerOff();
            server.stop();
        }
    }
}
