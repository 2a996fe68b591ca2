/*
 * Host set-up (stubs/host), shared by the start (AppStart) and the tests: it plays the part of the
 * phone the app runs on under Robolectric. It switches Bluetooth on, grants the permissions a user
 * would grant, lets MediaPlayer open the app's raw media, forgets the app's singletons between runs,
 * and draws screens to PNG files. It holds no app logic.
 */
package com.zalbevia.pico.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.colorspace.ColorConverter;
import com.zalbevia.pico.database.OfficialFolderCache;
import com.zalbevia.pico.database.PaintMatcher;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.PaletteBitmapCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

public final class Host {
    public static final File SCREENS = new File("target/screens");

    private Host() {
    }

    /** A fresh phone: Bluetooth on, permissions granted, no state left from an earlier run. */
    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        PicoDatabase database = ReflectionHelpers.getStaticField(PicoDatabase.class, "instance");
        if (database != null) {
            database.close();
        }
        for (Class<?> singleton : new Class<?>[]{PicoScanner.class, PicoDatabase.class, PaletteApi.class,
                AnalyticsTracker.class, OfficialFolderCache.class, PaintMatcher.class, ColorConverter.class,
                PaletteBitmapCache.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return app;
    }

    /** A simulated sensor, switched on and advertising. */
    public static SimulatedPico startDevice() {
        SimulatedPico device = new SimulatedPico("C0:FF:EE:00:00:01",
                new byte[]{0x50, 0x49, 0x43, 0x4F, 0x00, 0x00, 0x12, 0x34}, 85);
        device.powerOn();
        return device;
    }

    /** The account and share server replacement, started and set as the app's server. */
    public static LoopbackServer startServer() throws IOException {
        return new LoopbackServer().start(RuntimeEnvironment.getApplication());
    }

    /**
     * Runs the main looper until the condition holds (work done on other threads, such as the
     * app's HTTP calls, posts its results there), or fails after ten seconds.
     */
    public static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle(50);
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given time, as the phone would while the user waits. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the activity that the given one asked for, as Android would, and shows it; null when
     * none was asked for.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T next = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return next;
    }

    /**
     * Taps the menu button and lets the drawer slide, which it does as the window is drawn; tells
     * whether the drawer is open after.
     */
    public static boolean toggleDrawer(Activity activity) {
        activity.findViewById(com.zalbevia.pico.R.id.btnMenu).performClick();
        View window = activity.getWindow().getDecorView();
        for (int i = 0; i < 10; i++) {
            idle(50);
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        return ((androidx.drawerlayout.widget.DrawerLayout) activity.findViewById(com.zalbevia.pico.R.id.layDrawer))
                .isDrawerOpen(activity.findViewById(com.zalbevia.pico.R.id.drawer));
    }

    /** A finger tap (down, up) in the middle of the view; some of the app's views take only touches. */
    public static void tap(View view) {
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle(300);
    }

    /** Hands the finished activity's result to the one that started it, as Android does. */
    public static void returnResult(Activity finished, Activity caller) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle(300);
    }

    /** Draws the activity's window to target/screens/<name>.png (needs @GraphicsMode(NATIVE)). */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
