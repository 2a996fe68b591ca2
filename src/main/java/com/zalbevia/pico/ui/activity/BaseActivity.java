package com.zalbevia.pico.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.ble.ConnectError;
import com.zalbevia.pico.ble.PicoConnection;
import com.zalbevia.pico.ble.PicoEventListener;
import com.zalbevia.pico.ble.PicoScanCallback;
import com.zalbevia.pico.ble.PicoScanner;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.dialog.AuthenticationDialog;
import com.zalbevia.pico.dialog.CalibrateDialog;
import com.zalbevia.pico.dialog.SubscriptionDialog;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.view.CheckoutPager;
import com.zalbevia.pico.util.AnalyticsTracker;

/**
 * Base of every screen: sets up the content layout, keeps the device connection (the scanner is
 * started here and the resumed screen is the connection's listener), turns final samples into
 * captured colours, and opens the account dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity implements PicoScanCallback, PicoEventListener {

    /**
     * Starts true, so a new screen accepts samples until it turns scanning off.
     */
    private boolean scanEnabled = true;
    /**
     * Follows onResume and onPause, and gates every scan restart in onFailure and onDisconnected.
     */
    private boolean resumed;
    /**
     * Only the most recently started dialog is kept; isShowing tells whether its result is still
     * wanted.
     */
    private CalibrateDialog calibrateDialog;
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * super.onCreate is called here, so a subclass's onCreate calls this once instead of
     * super.onCreate.
     */
    protected void createWithLayout(Bundle savedInstanceState, @LayoutRes int layoutResId) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);
    }

    public void createWithView(Bundle savedInstanceState, View rootView) {
        super.onCreate(savedInstanceState);
        setContentView(rootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the scan starts, so a failure reported during startScan already sees the
        // screen as resumed and can restart it.
        resumed = true;
        registerNetworkCallback();
        // An existing connection is reused with this screen as its listener. A scan starts only
        // when there is none.
        PicoConnection connection = getConnectedDevice();
        if (connection != null) {
            connection.setListener(this);
        } else {
            PicoScanner.getInstance(this).startScan(this);
        }
        updateAlerts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan is not stopped here. Clearing resumed only suppresses later restarts.
        resumed = false;
        unregisterNetworkCallback();
    }

    @Override
    public void onBackPressed() {
        if (shouldBlockBack()) {
            return;
        }
        super.onBackPressed();
    }

    protected boolean shouldBlockBack() {
        return false;
    }

    public void onHomeClick(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the screens
        // above it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    protected void updateAlerts() {
    }

    // ---- device ----

    protected PicoConnection getConnectedDevice() {
        return PicoScanner.getInstance(this).getConnection();
    }

    /**
     * While scanning is disabled the screen reports itself as collecting, so the connection drops
     * the samples instead of delivering them.
     */
    protected void setScanEnabled(boolean enabled, boolean animate) {
        scanEnabled = enabled;
    }

    protected void setToolbarButtonsVisible(boolean visible, boolean animate) {
    }

    public void startCalibration() {
        calibrateDialog = new CalibrateDialog(this);
        calibrateDialog.show();
    }

    /** Called once a calibration started from this screen has succeeded. */
    public void onCalibrated(boolean calibrated) {
    }

    /** The device was found and its connection is being set up. */
    @Override
    public void onScanStopped() {
    }

    @Override
    public void onFailure(ConnectError reason) {
        Log.w("Pico-" + getClass().getSimpleName(), "Connect failure: " + reason);
        // The scan is started again while the screen is showing, unless Bluetooth itself can't be used.
        if (resumed && reason != ConnectError.BTDisabled && reason != ConnectError.BLEUnsupported
                && reason != ConnectError.LocationPermissionNotGranted) {
            PicoScanner.getInstance(this).startScan(this);
        }
    }

    @Override
    public void onConnected() {
        PicoConnection connection = getConnectedDevice();
        if (connection != null) {
            // The listener is set before the requests, so their replies reach this screen.
            connection.setListener(this);
            connection.requestBatteryLevel();
            connection.requestChargeState();
        }
    }

    @Override
    public void onDisconnected() {
        // The scanner keeps a connection the device dropped; it is cleared so a new one can be made.
        PicoScanner.getInstance(this).disconnect(true);
        if (resumed) {
            PicoScanner.getInstance(this).startScan(this);
        }
    }

    @Override
    public void onReset() {
    }

    @Override
    public boolean isCollecting() {
        return !scanEnabled;
    }

    @Override
    public void onCapDetected(boolean detected) {
        // Cap events are used only while this screen's calibration dialog is showing. onCalibrated
        // is called only on success.
        if (calibrateDialog != null && calibrateDialog.isShowing()) {
            calibrateDialog.onCalibrationResult(detected);
            if (detected) {
                onCalibrated(true);
            }
        }
    }

    @Override
    public void onBatteryLevel(int percent) {
    }

    @Override
    public void onChargeState(PicoConnection.ChargeState state) {
    }

    @Override
    public void onSample(LabColor color, boolean cap) {
    }

    /**
     * The scan hook. By default the colour is stored in the captured colours and handed to
     * onSwatchChanged; screens that use scans themselves override it.
     */
    @Override
    public void onFinalSample(LabColor color, boolean cap) {
        // With scanning off, the final sample is neither stored, logged nor shown.
        if (!scanEnabled) {
            return;
        }
        PicoConnection connection = getConnectedDevice();
        // serial is null once the connection is gone; the swatch is still stored, just without it.
        String serial = connection != null ? connection.serial : null;
        try {
            // The swatch returned by insertSwatch, not the one built here, is what onSwatchChanged
            // receives.
            UserSwatch swatch = PicoDatabase.getInstance(this).insertSwatch(new UserSwatch(color, serial), 0L);
            AnalyticsTracker.getInstance(this).logScan(color, serial, cap, PaletteApi.getInstance(this).getUser(),
                    AnalyticsTracker.AnalyticsContext.Standard);
            onSwatchChanged(swatch);
        } catch (Exception e) {
            Log.e("Pico-" + getClass().getSimpleName(), "Failed to save the scanned colour", e);
        }
    }

    @Override
    public void onLabResults(int[] values) {
    }

    /** A scanned colour was stored; by default its colour data is shown. */
    protected void onSwatchChanged(UserSwatch swatch) {
        Intent intent = new Intent(this, ColorDataActivity.class);
        intent.putExtra("extraSwatch", swatch);
        startActivityForResult(intent, 0);
    }

    // ---- account ----

    public void onRefresh() {
    }

    protected void onReload() {
    }

    protected void onSubscriptionsUpdated() {
    }

    protected void onSubscriptionChanged() {
    }

    protected void onReconnected() {
    }

    protected void showCheckout(CheckoutPager.Step step, AuthenticationDialog.SubscribedListener subscribedListener,
                                AuthenticationDialog.CancelListener cancelListener) {
        createCheckoutDialog(subscribedListener, cancelListener).showPage(step);
    }

    /**
     * Opens the checkout on its payment page for the plan (after sign-in when signed out); a
     * completed purchase reaches onSubscriptionChanged.
     */
    protected void launchPurchase(CheckoutPager.Type type, Subscription.ColorSystem colorSystem, String planCode) {
        // No listeners are passed, yet a purchase still reaches onSubscriptionChanged and
        // onSubscriptionsUpdated through createCheckoutDialog.
        AuthenticationDialog dialog = createCheckoutDialog(null, null);
        dialog.setSubscriptionPlan(colorSystem, planCode);
        dialog.showPage(CheckoutPager.Step.Subscription);
    }

    /**
     * The checkout dialog, wired to this screen: a payment that needs the card holder's
     * authentication is confirmed with Stripe and the result handed back, closing the dialog
     * refreshes the signed-in user, and a purchase updates the subscription state.
     */
    private AuthenticationDialog createCheckoutDialog(AuthenticationDialog.SubscribedListener subscribedListener,
                                                      AuthenticationDialog.CancelListener cancelListener) {
        AuthenticationDialog dialog = new AuthenticationDialog(this);
        // The caller's listener runs first, then this screen's own updates.
        dialog.setSubscribedListener(() -> {
            if (subscribedListener != null) {
                subscribedListener.onSubscribed();
            }
            onSubscriptionChanged();
            onSubscriptionsUpdated();
        });
        if (cancelListener != null) {
            dialog.setCancelListener(cancelListener);
        }
        // dialog::onPaymentConfirmed sends Stripe's result back to the same dialog that asked for
        // the confirmation.
        dialog.setPaymentConfirmationListener((paymentMethodId, clientSecret) ->
                com.zalbevia.pico.util.StripePayments.confirmPayment(paymentMethodId, clientSecret, dialog::onPaymentConfirmed));
        // onRefresh runs on every dismissal, whether after a purchase, a cancel or back.
        dialog.setOnDismissListener(d -> onRefresh());
        return dialog;
    }

    /**
     * The news dialog's action opens the plan: its management with access, else its purchase.
     */
    protected void openLatestNews(Subscription.ColorSystem colorSystem) {
        SubscriptionDialog dialog = new SubscriptionDialog(this);
        dialog.setListener(new SubscriptionDialog.SubscriptionDialogListener() {
            @Override
            public void onPrimaryAction() {
                PaletteApi api = PaletteApi.getInstance(BaseActivity.this);
                // PANTONE needs basic access; any other system needs full access.
                boolean hasAccess = colorSystem == Subscription.ColorSystem.PANTONE ? api.hasBasicAccess() : api.hasFullAccess();
                Intent intent = new Intent(BaseActivity.this, hasAccess
                        ? com.zalbevia.pico.ui.activity.account.ManageSubscriptionActivity.class
                        : com.zalbevia.pico.ui.activity.account.NewSubscriptionActivity.class);
                // This goes through ColorSystem.toString, so the extra is the code, e.g.
                // "pantone". A null colorSystem gives "null".
                intent.putExtra("subscription_type", String.valueOf(colorSystem));
                startActivity(intent);
            }

            @Override
            public void onSecondaryAction() {
            }
        });
        dialog.showNews(colorSystem);
        // The news has been seen, so its alerts clear.
        AppSettings.markReviewRequest12Complete(this);
        updateAlerts();
    }

    protected void showSubscriptionPrompt(Subscription.ColorSystem colorSystem) {
        openLatestNews(colorSystem);
    }

    private void registerNetworkCallback() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A non-null callback means it is already registered, so a second onResume without an
        // onPause doesn't register it twice.
        if (manager == null || networkCallback != null) {
            return;
        }
        // ConnectivityManager calls onAvailable off the main thread, so the hook is posted to the
        // main looper.
        final Handler handler = new Handler(Looper.getMainLooper());
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                handler.post(BaseActivity.this::onReconnected);
            }
        };
        // A default-network callback also gets onAvailable right after registering when a network
        // is already up, so onReconnected runs on each resume while online.
        manager.registerDefaultNetworkCallback(networkCallback);
    }

    private void unregisterNetworkCallback() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null && networkCallback != null) {
            manager.unregisterNetworkCallback(networkCallback);
        }
        // Cleared even when manager is null, so the next resume registers again.
        networkCallback = null;
    }
}
