/*
 * Region picker that reuses the list-select layout with a SectionCheckAdapter, checked from the
 * regions already saved in AppSettings. The screen listens to the adapter and saves every change
 * at once, so there is no result to return and no save button.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.UserRegion;
import com.zalbevia.pico.ui.activity.BaseActivity;

import java.util.Set;

public final class RegionActivity extends BaseActivity implements SectionCheckAdapter.OnSelectionChangeListener {

    private SectionCheckAdapter regionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.createWithLayout(savedInstanceState, R.layout.activity_list_select);

        final TextView titleLabel = this.findViewById(R.id.lblTitle);
        final RecyclerView list = this.findViewById(R.id.list);

        titleLabel.setText(R.string.set_region);

        this.regionAdapter = new SectionCheckAdapter(this);
        // The saved regions are loaded before the listener is attached.
        this.regionAdapter.setSelectedKeys(AppSettings.getRegions(this));
        this.regionAdapter.setSelectionListener(this);

        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(this.regionAdapter);
    }

    @Override
    public void onSelectionChanged(final Set<UserRegion> selection) {
        // Saves the whole set as received on each change, not just the key that was toggled.
        AppSettings.saveRegions(this, selection);
    }
}
