/*
 * Shows a checkable region list seeded with the saved regions, and saves the selection to app
 * settings on every change rather than on exit. On back press it reports stage 6 only when at
 * least one region is selected.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.UserRegion;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.settings.SectionCheckAdapter;
import com.zalbevia.pico.util.TextFormat;

import java.util.Set;

/**
 * Allows user to pick their regions
 */
public final class WelcomeRegionActivity extends BaseActivity implements
        SectionCheckAdapter.OnSelectionChangeListener {

    // region Properties

    private SectionCheckAdapter regionAdapter;

    // endregion

    // region Initialization

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_region);

        // set text
        TextView lblText = findViewById(R.id.lblText);
        lblText.setText(TextFormat.parseColorTags(getString(R.string.set_region_text)));

        // setup adapter
        regionAdapter = new SectionCheckAdapter(this);
        // Seeds the checks from the saved regions before the listener is attached, so the initial
        // seeding does not go through onSelectionChanged.
        regionAdapter.setSelectedKeys(AppSettings.getRegions(this));
        regionAdapter.setSelectionListener(this);

        // initialize list
        RecyclerView recycler = findViewById(R.id.list);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(regionAdapter);
    }

    // endregion

    // region State

    @Override
    public void onBackPressed() {

        // return done result to main activity
        if (regionAdapter.getSelectedKeys().size() > 0) {
            // With nothing selected no result is set, so the caller gets the default canceled
            // result and no stage.
            Intent data = new Intent();
            data.putExtra("resultDoneStage", 6);
            setResult(Activity.RESULT_OK, data);
        }

        super.onBackPressed();
    }

    /**
     * Called by the adapter on each change, so the latest selection is already stored however the
     * screen is left.
     */
    @Override
    public void onSelectionChanged(Set<UserRegion> selectedKeys) {

        // save region selection
        AppSettings.saveRegions(this, selectedKeys);
    }

    // endregion

}
