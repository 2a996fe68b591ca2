/*
 * Settings hub. Buttons open the sub-screens for user type, region, color profiles and matching
 * collections. The Lab adjustment is edited in a dialog. The connected device's serial is shown or
 * hidden in onResume and again in the connect and disconnect callbacks inherited from
 * DrawerActivity.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.dialog.LabDialog;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.activity.colordata.MatchCollectionsEditActivity;

public final class SettingsActivity extends DrawerActivity {

    private TextView connectedLabel, serialLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createWithLayout(savedInstanceState, R.layout.activity_settings);

        // The matching-collections button is made visible here, whatever the layout sets.
        findViewById(R.id.btnChangeMatchingCollections).setVisibility(View.VISIBLE);

        this.connectedLabel = findViewById(R.id.lblPicoConnected);
        this.serialLabel = findViewById(R.id.lblPicoSerial);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs each time the screen returns to the foreground, so the labels match the current
        // connection.
        if (this.getConnectedDevice() != null)
            this.showConnectionInfo(this.getConnectedDevice().serial);
        else
            this.hideConnectionInfo();
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Reads the serial from the device present when the connect callback runs.
        this.showConnectionInfo(this.getConnectedDevice().serial);
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        this.hideConnectionInfo();
    }


    public void onSetUserTypeClick(final View view) {
        final Intent intent = new Intent(this, UserTypeActivity.class);
        // Update mode 1 saves the chosen user type to the account when the picker closes.
        intent.putExtra("extraUpdateMode", 1);
        this.startActivity(intent);
    }

    /**
     * The region screen saves each change itself, so no result is awaited.
     */
    public void onSetRegionClick(final View view) {
        final Intent intent = new Intent(this, RegionActivity.class);
        this.startActivity(intent);
    }

    public void onColorSettingsClick(final View view) {
        final Intent intent = new Intent(this, ColorSettingsActivity.class);
        this.startActivity(intent);
    }

    public void onChangeMatchingCollectionsClick(final View view) {
        final Intent intent = new Intent(this, MatchCollectionsEditActivity.class);
        this.startActivity(intent);
    }

    public void onRawAdjustmentClick(final View view) {
        final float l0 = AppSettings.getLAdjustment(this);
        final float a0 = AppSettings.getAAdjustment(this);
        final float b0 = AppSettings.getBAdjustment(this);

        // The dialog starts from the saved L, a and b adjustments and writes all three back
        // together when confirmed; it takes and reports them in b, L, a order.
        new LabDialog(this, b0, l0, a0, (b, l, a) -> AppSettings.saveLabAdjustment(this, l, a, b)).show();
    }

    /**
     * The serial text is set before both labels are shown.
     */
    private void showConnectionInfo(final String serial) {
        this.serialLabel.setText(serial);
        this.connectedLabel.setVisibility(View.VISIBLE);
        this.serialLabel.setVisibility(View.VISIBLE);
    }

    private void hideConnectionInfo() {
        // Both labels are removed from the layout; the old serial text is left in place until the
        // next showConnectionInfo.
        this.connectedLabel.setVisibility(View.GONE);
        this.serialLabel.setVisibility(View.GONE);
    }
}
