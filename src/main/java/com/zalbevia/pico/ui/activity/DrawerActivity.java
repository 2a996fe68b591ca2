/*
 * Base activity for screens with a side drawer and a top menu bar. Both creation paths call the
 * superclass and then refreshViews. That step binds the views, installs a drawer toggle, shows the
 * profile on the account item, and updates the battery label and the alert markers. Device
 * callbacks switch the status area between its connected and reset looks and refresh the battery
 * text. A battery reading is requested whenever the drawer opens while a device is connected.
 * Every view field is assigned only in bindViews, so no other method may run before it.
 */
package com.zalbevia.pico.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ble.PicoConnection.ChargeState;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.activity.account.AccountActivity;
import com.zalbevia.pico.ui.activity.account.SubscriptionInfoActivity;
import com.zalbevia.pico.ui.activity.help.HelpActivity;
import com.zalbevia.pico.ui.activity.settings.SettingsActivity;
import com.zalbevia.pico.ui.view.AccountDrawerItem;
import com.zalbevia.pico.ui.view.CheckoutPager;
import com.zalbevia.pico.ui.view.DrawerItemWithAlert;
import com.zalbevia.pico.ui.view.MenuBar;

import java.util.Locale;

/**
 * Base activity that contains the top-level menu and its navbar.
 */
public abstract class DrawerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in bindViews. These fields stay null until createWithLayout or createWithView has
     * run.
     */
    private DrawerLayout drawerLayout;
    private View drawerContent;
    private ActionBarDrawerToggle drawerToggle;
    private AccountDrawerItem accountDrawerItem;
    private View calibrateButton;
    private View adsLayout;
    private View statusLayout;
    private TextView batteryLabel;
    private DrawerItemWithAlert latestNewsItem;
    /**
     * Main content of the drawer layout, taken as its first child. It is shifted sideways while
     * the drawer slides.
     */
    private View drawerTranslateView;
    private MenuBar menuBar;

    /**
     * Final, so subclasses cannot bypass refreshViews.
     */
    @Override
    protected final void createWithLayout(Bundle savedInstanceState, int layoutResId) {
        super.createWithLayout(savedInstanceState, layoutResId);
        refreshViews();
    }

    @Override
    public void createWithView(Bundle savedInstanceState, View rootView) {
        super.createWithView(savedInstanceState, rootView);
        refreshViews();
    }

    /**
     * The marker is shown only for a signed-out user, or one without basic access, who also has a
     * pending review request. Signed-in users with basic access never see it from this check.
     */
    @Override
    protected void updateAlerts() {
        super.updateAlerts();
        boolean hasAlerts = false;
        if (!PaletteApi.getInstance(this).isSignedIn() || !PaletteApi.getInstance(this).hasBasicAccess()) {
            hasAlerts = AppSettings.isReviewRequest12Pending(this);
        }
        setAlertsVisible(hasAlerts);
    }

    /**
     * bindViews must come first, because every later step reads the fields it assigns.
     */
    private void refreshViews() {
        // Bind view elements
        bindViews();

        // Refresh the logged in user's info
        refreshUser();

        // Update battery label
        updateBatteryLabel();

        // Update alerts
        updateAlerts();
    }

    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore, so the toggle indicator matches whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUser();
        // The connection may change while the screen is paused, so the status look is rebuilt from
        // the current device.
        updateStatus();
    }

    /**
     * Disconnected look: calibration is disabled, the status block is hidden and the battery text
     * shows a dash.
     */
    private void resetStatus() {
        calibrateButton.setEnabled(false);
        // The ads block is hidden when the default language code starts with "zh". For example,
        // "zh" gives GONE and "en" gives VISIBLE.
        adsLayout.setVisibility(Locale.getDefault().getLanguage().toLowerCase().startsWith("zh") ? View.GONE : View.VISIBLE);
        statusLayout.setVisibility(View.GONE);
        batteryLabel.setText("-");
    }

    private void bindViews() {
        drawerLayout = findViewById(R.id.layDrawer);
        drawerContent = findViewById(R.id.drawer);
        accountDrawerItem = findViewById(R.id.itemAccountDrawer);
        calibrateButton = findViewById(R.id.btnCalibrate);
        adsLayout = findViewById(R.id.layAds);
        statusLayout = findViewById(R.id.layStatus);
        batteryLabel = findViewById(R.id.lblBattery);
        latestNewsItem = findViewById(R.id.btnLatestNews);
        drawerTranslateView = drawerLayout.getChildAt(0);
        menuBar = findViewById(R.id.menuBar);

        // Drawer toggle button and other listeners
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, 0, 0) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // move the main content along with the drawer and fade the menu bar's close icon
                drawerTranslateView.setTranslationX(drawerContent.getWidth() * slideOffset);
                menuBar.setCloseAlpha(slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The reading arrives later through onBatteryLevel, which refreshes the label.
                if (getConnectedDevice() != null) {
                    // Request a battery status update
                    getConnectedDevice().requestBatteryLevel();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // No shadow and no shaded scrim, because the content slides alongside the drawer instead
        // of being covered.
        drawerLayout.setDrawerElevation(0);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        if (menuBar != null) {
            menuBar.setOnMenuClickListener(this);
        }
    }

    private void showConnectedState() {
        calibrateButton.setEnabled(true);
        adsLayout.setVisibility(View.GONE);
        statusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Without a device the label is left unchanged. The charging state takes precedence over the
     * percentage. If the device is not charging and has no level, the previous text stays, such as
     * the dash from resetStatus.
     */
    private void updateBatteryLabel() {
        if (getConnectedDevice() == null) {
            return;
        }
        if (getConnectedDevice().battery.chargeState == ChargeState.Charging) {
            batteryLabel.setText(R.string.charging);
        } else if (getConnectedDevice().battery.hasLevel()) {
            // Example: a percent value of 72 shows as "72%".
            batteryLabel.setText(getConnectedDevice().battery.getPercent() + "%");
        }
    }

    private void updateStatus() {
        if (getConnectedDevice() != null) {
            showConnectedState();
        } else {
            resetStatus();
        }
    }

    public final void onAccountClick(View view) {
        closeDrawer();
        // Signed-out users go to the sign-in step of checkout instead of the account screen.
        if (PaletteApi.getInstance(this).isSignedIn()) {
            startActivity(new Intent(this, AccountActivity.class));
        } else {
            showCheckout(CheckoutPager.Step.SignIn, null, null);
        }
    }

    public final void onCalibrateClick(View view) {
        startCalibration();
    }

    public final void onCheckItOutClick(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_pico))));
    }

    /**
     * This activity is the menu bar's click listener, so any tap on it opens or closes the drawer.
     */
    @Override
    public final void onClick(View v) {
        toggleDrawer();
    }

    public final void onHelpClick(View view) {
        closeDrawer();
        startActivity(new Intent(this, HelpActivity.class));
    }

    @Override
    public final void onHomeClick(View view) {
        super.onHomeClick(view);
        closeDrawer();
    }

    public final void onLatestNewsClick(View view) {
        closeDrawer();
        openLatestNews(Subscription.ColorSystem.NCS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the first chance at the item, such as the home button, before the
        // superclass sees it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onPlansClick(View view) {
        closeDrawer();
        Intent intent = new Intent(this, SubscriptionInfoActivity.class);
        // Sent as the enum's string form, as its readers take it.
        intent.putExtra("subscription_type", Subscription.ColorSystem.NCS.toString());
        startActivity(intent);
    }

    public void onSettingsClick(View view) {
        closeDrawer();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    protected final void closeDrawer() {
        drawerLayout.closeDrawers();
    }

    protected final boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(drawerContent);
    }

    protected final void toggleDrawer() {
        if (isDrawerOpen()) {
            closeDrawer();
        } else {
            drawerLayout.openDrawer(drawerContent);
        }
    }

    protected final void setDrawerEnabled(boolean enabled, boolean animate) {
        // Locked closed means the drawer cannot be swiped open. Removing the listener stops the
        // menu bar from toggling it.
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        menuBar.setOnMenuClickListener(enabled ? this : null);
    }

    protected final void setAlertsVisible(boolean alertsVisible) {
        // Null checks let this run on layouts that lack the menu bar or the news item.
        if (menuBar != null) {
            menuBar.setNotificationVisible(alertsVisible);
        }
        if (latestNewsItem != null) {
            latestNewsItem.setTagVisible(alertsVisible);
        }
    }

    protected final void refreshUser() {
        // Loads the profile afresh on each call, so the account item reflects sign-in changes.
        accountDrawerItem.setUser(PaletteApi.getInstance(this).loadProfile());
    }

    @Override public void onChargeState(ChargeState chargeState) {
        super.onChargeState(chargeState);
        updateBatteryLabel();
    }

    @Override public void onConnected() {
        super.onConnected();
        showConnectedState();
        // If the drawer is already open, onDrawerOpened will not fire again, so the battery
        // reading is requested here instead.
        if (isDrawerOpen()) {
            getConnectedDevice().requestBatteryLevel();
        }
    }

    @Override
    public void onRefresh() {
        refreshUser();
    }

    @Override
    public void onBatteryLevel(int level) {
        super.onBatteryLevel(level);
        updateBatteryLabel();
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
        // Puts the status area back to its disconnected look, including the dash in the battery
        // label.
        resetStatus();
    }
}
