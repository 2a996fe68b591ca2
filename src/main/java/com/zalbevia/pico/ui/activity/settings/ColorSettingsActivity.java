/*
 * Lets the user choose RGB and CMYK color profiles by index through ListSelectActivity. Each click
 * records which profile is being picked. It then opens the picker with the profile names and the
 * saved index. The returned index is saved in AppSettings, and that row's subtitle is refreshed
 * from the saved value.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.LineItem;

public final class ColorSettingsActivity extends BaseActivity {

    /**
     * Both pickers use request code 0, so this flag is the only thing that tells which profile an
     * incoming result belongs to; it is kept in the saved state, so a recreated screen still knows.
     */
    private boolean pickingCmyk = false;
    private LineItem rgbProfileItem, cmykProfileItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createWithLayout(savedInstanceState, R.layout.activity_color_settings);
        // Restores which profile the pending pick belongs to, so a result arriving after
        // recreation goes to the right setting.
        if (savedInstanceState != null)
            this.pickingCmyk = savedInstanceState.getBoolean("pickingCmyk");

        this.rgbProfileItem = findViewById(R.id.itemRgbColorProfile);
        this.cmykProfileItem = findViewById(R.id.itemCmykColorProfile);

        this.updateRgbSubtitle();
        this.updateCmykSubtitle();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("pickingCmyk", this.pickingCmyk);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ListSelectActivity sets RESULT_OK only when the chosen index differs from the starting
        // one. Backing out unchanged therefore saves nothing.
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 0) {
            // If the extra is missing, index 0 is saved.
            final int selected = data.getIntExtra(ListSelectActivity.EXTRA_SELECTED_INDEX, 0);
            if (this.pickingCmyk) {
                AppSettings.saveCmykColorProfile(this, selected);
                this.updateCmykSubtitle();
            } else {
                AppSettings.saveRgbColorProfile(this, selected);
                this.updateRgbSubtitle();
            }
        }
    }

    public void onCmykColorProfileClick(final View view) {
        // Must be set before startActivityForResult, because onActivityResult relies on it to
        // route the result.
        this.pickingCmyk = true;

        final Intent intent = new Intent(this, ListSelectActivity.class);
        intent.putExtra(ListSelectActivity.EXTRA_TITLE, "CMYK");
        intent.putExtra(ListSelectActivity.EXTRA_ITEMS, AppSettings.getCmykProfileNames());
        // Passing the saved index makes the picker start with that row checked. It is also the
        // value that ListSelectActivity compares against on Back.
        intent.putExtra(ListSelectActivity.EXTRA_DEF_INDEX, AppSettings.getCmykColorProfile(this));
        startActivityForResult(intent, 0);
    }

    public void onRgbColorProfileClick(final View view) {
        this.pickingCmyk = false;

        final Intent intent = new Intent(this, ListSelectActivity.class);
        intent.putExtra(ListSelectActivity.EXTRA_TITLE, "RGB");
        intent.putExtra(ListSelectActivity.EXTRA_ITEMS, AppSettings.getRgbProfileNames());
        intent.putExtra(ListSelectActivity.EXTRA_DEF_INDEX, AppSettings.getRgbColorProfile(this));
        startActivityForResult(intent, 0);
    }

    /**
     * The subtitle is read back from AppSettings rather than from the picked index, so it always
     * shows what was stored.
     */
    private void updateCmykSubtitle() {
        this.cmykProfileItem.setSubtitle(AppSettings.getCmykProfileName(this));
    }

    private void updateRgbSubtitle() {
        this.rgbProfileItem.setSubtitle(AppSettings.getRgbProfileName(this));
    }
}
