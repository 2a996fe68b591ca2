/*
 * Robolectric test of the drawer's latest news item and the alert dots that point at it: both the
 * dot and the item's tag show at first, the item opens a SubscriptionDialog with the news title,
 * and once the settings mark the matching review request complete, a pause and resume hides both.
 * find walks the view tree depth first and returns the first TagView it meets.
 */
package com.zalbevia.pico.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.dialog.SubscriptionDialog;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.ui.view.TagView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's latest news and the alert dots that point at it. */
@RunWith(RobolectricTestRunner.class)
public class LatestNewsTest {

    @Test
    public void latestNewsOpensFromTheDrawerAndTheDotsFollowItsState() {
        Application app = Host.prepare();
        AppSettings.saveWelcomeStage(app, 8);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // On first open both the dot and the tag are visible.
        assertEquals(View.VISIBLE, main.findViewById(R.id.notification_dot).getVisibility());
        assertEquals(View.VISIBLE, newsTag(main).getVisibility());

        main.findViewById(R.id.btnLatestNews).performClick();
        Host.idle(300);
        Dialog news = ShadowDialog.getLatestDialog();
        assertTrue(news instanceof SubscriptionDialog && news.isShowing());
        assertEquals(main.getString(R.string.ncs_news_title),
                ((TextView) news.findViewById(R.id.lblHeader)).getText().toString());
        news.findViewById(R.id.btnClose).performClick();

        // Marking it complete alone is not checked; the pause and resume is what makes the
        // activity show the new state.
        AppSettings.markReviewRequest12Complete(app);
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.notification_dot).getVisibility());
        assertEquals(View.GONE, newsTag(main).getVisibility());
    }

    /**
     * Throws with a clear message rather than letting a missing tag fail later on null.
     */
    private static View newsTag(MainActivity main) {
        View tag = find(main.findViewById(R.id.btnLatestNews));
        if (tag == null) {
            throw new AssertionError("no tag on the latest news item");
        }
        return tag;
    }

    /**
     * Checks the view itself, then each child in order, and returns null for a view that is
     * neither a TagView nor a group containing one.
     */
    private static View find(View view) {
        if (view instanceof TagView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View tag = find(((ViewGroup) view).getChildAt(i));
            if (tag != null) {
                return tag;
            }
        }
        return null;
    }
}
