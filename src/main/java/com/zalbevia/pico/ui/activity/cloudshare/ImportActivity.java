/*
 * Handles an opened share link: it checks the network and the link path, fetches the shared
 * content in the background and forwards it to the matching import screen. onCreate runs the
 * version migration check, binds views and starts the AWS mobile client before those checks. A
 * failed check or a failed fetch hides the progress layout and shows a message in the failure
 * label. ShareLoadTask passes the last path segment of the intent data to
 * ShareExporter.fetchShared. The result's type picks SwatchImportActivity or
 * CollectionImportActivity, and the payload is sent under the extra key that screen reads.
 */
package com.zalbevia.pico.ui.activity.cloudshare;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.AWSStartupHandler;
import com.amazonaws.mobile.client.AWSStartupResult;
import com.crashlytics.android.Crashlytics;
import com.zalbevia.pico.R;
import com.zalbevia.pico.database.VersionMigration;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.NetworkUtils;
import com.zalbevia.pico.util.share.NamedCollection;
import com.zalbevia.pico.util.share.ShareExporter;
import com.zalbevia.pico.util.share.ShareResult;
import com.zalbevia.pico.util.share.SharedColorSet;

import java.io.IOException;

import org.json.JSONException;

public final class ImportActivity extends BaseActivity {
    private View progressLayout;
    private TextView failureLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_import);
        VersionMigration.checkMigration(this);
        bindViews();
        startAwsClient();

        // 0 means no error; any other value is a string resource id for showError. The network is
        // checked first, so an offline device with a bad link reports no connection.
        int errorMessage = 0;
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorMessage = R.string.no_internet_connection;
        } else if (!hasValidPath()) {
            errorMessage = R.string.import_swatch_failure_invalid;
        } else {
            loadSharedData();
        }

        if (errorMessage != 0) {
            showError(errorMessage);
        }
    }

    private void startAwsClient() {
        // Completion is only logged; loadSharedData starts right after this returns and does not
        // wait for it.
        AWSMobileClient.getInstance().initialize(this, new AWSStartupHandler() {
            @Override
            public void onComplete(AWSStartupResult awsStartupResult) {
                Log.i("Pico-" + getClass().getSimpleName(), "AWSMobileClient instantiated");
            }
        }).execute();
    }

    private void bindViews() {
        progressLayout = findViewById(R.id.layProgress);
        failureLabel = findViewById(R.id.lblFailure);
    }

    private boolean hasValidPath() {
        // Accepts one or two path segments, for example /abc or /x/abc, while zero or three fail;
        // only the last segment is later used for the fetch.
        int pathSegmentCount = getIntent().getData().getPathSegments().size();
        return pathSegmentCount == 1 || pathSegmentCount == 2;
    }

    private void showError(int errorMessageResId) {
        progressLayout.setVisibility(View.GONE);
        failureLabel.setText(errorMessageResId);
        failureLabel.setVisibility(View.VISIBLE);
    }

    private void loadSharedData() {
        BackgroundTask<ShareResult> backgroundTask = new ShareLoadTask();
        backgroundTask.setResultListener(new BackgroundTask.ResultListener<ShareResult>() {
            @Override
            public void onResult(ShareResult result, int status) {
                // Every nonzero status shows the expired message, whatever the cause.
                if (status != 0) {
                    showError(R.string.import_swatch_failure_expired);
                } else {
                    Intent intent;

                    switch (result.type) {
                        case Colors: {
                            intent = new Intent(ImportActivity.this, SwatchImportActivity.class);
                            intent.putExtra("extraSwatchImportData", (SharedColorSet) result.payload);
                            break;
                        }
                        case Collection: {
                            intent =  new Intent(ImportActivity.this, CollectionImportActivity.class);
                            intent.putExtra("extraCollectionImportData", (NamedCollection) result.payload);
                            break;
                        }
                        // Any other type returns without navigating, leaving the progress layout
                        // visible.
                        default: {
                            return;
                        }
                    }

                    startActivity(intent);
                }
            }
        });
        backgroundTask.start();
    }

    private final class ShareLoadTask extends BackgroundTask<ShareResult> {
        @Override
        protected ShareResult load() throws IOException, JSONException {
            // The exception is reported to Crashlytics and rethrown unchanged; Java's precise
            // rethrow lets a catch of Exception rethrow under the IOException and JSONException
            // throws clause.
            try {
                return ShareExporter.fetchShared(ImportActivity.this, getIntent().getData().getLastPathSegment());
            } catch (Exception e) {
                Crashlytics.logException(e);
                throw e;
            }
        }
    }
}
