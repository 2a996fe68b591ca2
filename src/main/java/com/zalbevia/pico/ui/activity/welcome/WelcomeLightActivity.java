/*
 * Hosts the status light pager with a page indicator tied to it, and on back press returns a
 * result with resultCaring set to true.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.PageIndicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Tells user what the lights mean when the light changes
 */
public final class WelcomeLightActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_light);

        // setup view pager
        ViewPager pager = findViewById(R.id.pager);
        PageIndicator pageIndicator = findViewById(R.id.pageIndicator);
        // Binding the indicator to the pager lets it follow the current page.
        pageIndicator.setViewPager(pager);
    }

    @Override
    public void onBackPressed() {

        // return caring result to main activity
        Intent data = new Intent();
        // Sent on every back press, whichever page was viewed.
        data.putExtra("resultCaring", true);
        setResult(Activity.RESULT_OK, data);

        super.onBackPressed();
    }

}
