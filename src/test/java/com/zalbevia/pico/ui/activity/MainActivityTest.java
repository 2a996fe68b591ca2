package com.zalbevia.pico.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.ui.activity.welcome.WelcomeStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallOpensWelcome() {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(WelcomeStartActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void homeDrawerOpensAndCloses() {
        AppSettings.saveWelcomeStage(ApplicationProvider.getApplicationContext(), 8);
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = c.get();
            assertEquals(null, shadowOf(activity).getNextStartedActivity());
            DrawerLayout drawer = activity.findViewById(R.id.layDrawer);
            View drawerContent = activity.findViewById(R.id.drawer);
            activity.findViewById(R.id.btnMenu).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertTrue(drawer.isDrawerOpen(drawerContent));
            activity.findViewById(R.id.btnMenu).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertFalse(drawer.isDrawerOpen(drawerContent));
        }
    }
}
