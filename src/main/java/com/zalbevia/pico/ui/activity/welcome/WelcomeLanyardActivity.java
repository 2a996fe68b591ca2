package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.TextFormat;

/**
 * Tells user how to attach the lanyard
 */
public final class WelcomeLanyardActivity extends BaseActivity {

    // region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_lanyard);

        // set text
        TextView txtText = findViewById(R.id.lblText);
        txtText.setText(TextFormat.parseColorTags(getString(R.string.attaching_the_lanyard_text)));
    }

    // endregion

    // region State

    @Override
    public void onBackPressed() {

        // return lanyard result to main activity
        Intent data = new Intent();
        // Tells the activity that started this one that the lanyard step was viewed; this happens
        // on back only.
        data.putExtra("resultLanyard", true);
        setResult(Activity.RESULT_OK, data);

        // setResult comes before super.onBackPressed, because the call that follows finishes the
        // activity and the result must already be set.
        super.onBackPressed();
    }

    // endregion

}
