/*
 * Shows the help screen with the app's version name and routes its four click handlers either to
 * the regulatory screen and the welcome checklist, or to the support and terms URLs, which open
 * through an ACTION_VIEW intent.
 */
package com.zalbevia.pico.ui.activity.help;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.activity.welcome.WelcomeChecklistActivity;
import com.zalbevia.pico.util.AppInfo;

/**
 * Displays information about the app
 */
public final class HelpActivity extends DrawerActivity {

    private TextView buildLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_help);
        buildLabel = findViewById(R.id.lblBuild);
        // The version name from AppInfo is filled into the version_x string.
        buildLabel.setText(getString(R.string.version_x, AppInfo.getVersionName(this)));
    }

    //region Clicks

    public void onRegulatoryClick(View v) {
        startActivity(new Intent(HelpActivity.this, RegulatoryActivity.class));
    }

    public void onSupportClick(View v) {
        // The URL comes from string resources and goes to whatever app handles ACTION_VIEW for it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_support))));
    }

    public void onTOSClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_tos))));
    }

    public void onWelcomeClick(View v) {
        startActivity(new Intent(HelpActivity.this, WelcomeChecklistActivity.class));
    }

    //endregion
}
