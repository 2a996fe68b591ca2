package com.zalbevia.pico.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands text and e-mails to other apps through the system chooser.
 */
public final class ShareIntents {

    private ShareIntents() {
    }

    /** Opens an e-mail app with the recipient and subject filled in and an empty body. */
    public static void sendPlainEmail(Activity activity, String chooserTitle, String recipient, String subject) {
        // SENDTO with mailto: offers only e-mail apps. EXTRA_EMAIL must be a String array.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }

    /** Shares plain text (e.g. a share link); the chooser is titled with the given string. */
    public static void shareTextFromResource(Context context, int titleRes, String text) {
        // titleRes is a string resource id and is resolved here.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, context.getString(titleRes)));
    }
}
