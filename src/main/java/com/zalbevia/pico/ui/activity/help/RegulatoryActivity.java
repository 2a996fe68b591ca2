/*
 * Shows the regulatory information screen by inflating its layout through createWithLayout, with
 * no other behavior.
 */
package com.zalbevia.pico.ui.activity.help;

import android.os.Bundle;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;

/**
 * Displays regulatory information
 */
public final class RegulatoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_regulatory);
    }
}
