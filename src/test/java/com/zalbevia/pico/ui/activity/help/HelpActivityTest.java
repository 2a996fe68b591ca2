/*
 * Checks the help screen opened from the main screen: its version label, and where its regulatory,
 * support, terms and welcome entries lead. It also checks the terms screen, which renders a text
 * asset with its heading markers turned into size spans. browsed reads the next VIEW intent the
 * app started, and span returns the text a span covers.
 */
package com.zalbevia.pico.ui.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.host.Host;
import com.zalbevia.pico.ui.activity.MainActivity;
import com.zalbevia.pico.ui.activity.welcome.WelcomeChecklistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help, reached from the drawer, and the terms screen. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpShowsTheVersionAndOpensItsPages() throws Exception {
        Application app = Host.prepare();
        AppSettings.saveWelcomeStage(app, 8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnHelp).performClick();
        HelpActivity help = Host.follow(main);
        assertEquals("Version 3.0", ((TextView) help.findViewById(R.id.lblBuild)).getText().toString());

        help.findViewById(R.id.btnRegulatory).performClick();
        assertEquals(RegulatoryActivity.class, Host.follow(help).getClass());
        help.findViewById(R.id.btnSupport).performClick();
        // Support and terms open as VIEW intents whose data is the URL string resource.
        assertEquals(help.getString(R.string.url_support), browsed(app));
        help.findViewById(R.id.btnTOS).performClick();
        assertEquals(help.getString(R.string.url_tos), browsed(app));
        help.findViewById(R.id.btnWelcome).performClick();
        assertEquals(WelcomeChecklistActivity.class, Host.follow(help).getClass());
    }

    @Test
    public void termsRenderTheAssetWithItsHeadings() {
        Host.prepare();
        TOSActivity tos = Robolectric.buildActivity(TOSActivity.class).setup().get();
        TextView label = tos.findViewById(R.id.lbl);
        // The label is filled after setup, so the test waits for it to have text.
        Host.waitFor(() -> label.getText().length() > 0);
        Spanned text = (Spanned) label.getText();
        // Checks that the heading markers are stripped from the text shown.
        assertFalse(text.toString().contains("#"));
        AbsoluteSizeSpan[] headings = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        // "#Terms of Service" is 14 + 8 sp, "##1. Using the app" 14 + 16 sp.
        assertEquals("Terms of Service", span(text, headings[0]));
        assertEquals("1. Using the app", span(text, headings[1]));
        // AbsoluteSizeSpan sizes are in pixels here: 22 sp and 30 sp times scaledDensity, rounded.
        assertEquals(Math.round(22 * tos.getResources().getDisplayMetrics().scaledDensity), headings[0].getSize());
        assertEquals(Math.round(30 * tos.getResources().getDisplayMetrics().scaledDensity), headings[1].getSize());
    }

    private static String browsed(Application app) {
        // Takes the next started intent queued on the application's shadow and checks that it is a
        // VIEW intent.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private static String span(Spanned text, Object span) {
        // Returns the text between the span's start and end.
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
