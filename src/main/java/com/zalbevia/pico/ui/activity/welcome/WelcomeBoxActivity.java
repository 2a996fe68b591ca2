/*
 * Shows the in-the-box instructions with color tags parsed from a string resource, and on back
 * reports stage 1 to the calling checklist.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.TextFormat;

public final class WelcomeBoxActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_box);

        final TextView textView = findViewById(R.id.lblText);
        textView.setText(TextFormat.parseColorTags(getString(R.string.in_the_box_text)));
    }

    @Override
    public void onBackPressed()
    {
        // The caller merges stage 1 into its stored welcome stage, which checks the first
        // checklist item.
        Intent result = new Intent();
        result.putExtra("resultDoneStage", 1);
        setResult(Activity.RESULT_OK, result);

        super.onBackPressed();
    }
}
