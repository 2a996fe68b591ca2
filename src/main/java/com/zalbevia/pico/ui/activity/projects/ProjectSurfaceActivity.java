/*
 * Edits one surface passed in the "extraSurface" extra: its name in the toolbar, its quantity, its
 * height, length and width, and its swatch. Each edit is saved through PicoDatabase, whose
 * returned surface replaces the field, and marks surfaceChanged; a failure is logged and shown as
 * a toast. bindViews must run before bindSurface, which fills the inputs from the stored surface
 * without saving. Swatches come from the collection pickers through onActivityResult or from a
 * scan through onFinalSample. On back, a changed title is saved, and if any save succeeded the
 * updated surface is returned as the result.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.dialog.ProjectScanConfirmDialog;
import com.zalbevia.pico.database.PaletteRepository;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionSelectActivity;
import com.zalbevia.pico.ui.activity.colordata.ColorDataActivity;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.ColorDetailsView;
import com.zalbevia.pico.ui.view.DimensionInputItem;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.SearchToolbar;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.TextFormat;

/**
 * DoneListener is implemented so widthInput can register this activity; onDone itself does
 * nothing.
 */
public final class ProjectSurfaceActivity extends BaseActivity implements DimensionInputItem.DoneListener, ColorDetailsView.ClickListener {
    /**
     * Reassigned to whatever each PicoDatabase setter returns. After a failed save it keeps the
     * previous object.
     */
    private Surface surface;
    /**
     * Set only after a save call returns without throwing; onBackPressed uses it to decide whether
     * to return the surface.
     */
    private boolean surfaceChanged = false;

    private SearchToolbar searchToolbar;
    private DimensionInputItem countInput;

    private LineItem dimensionCategory;
    private View dimensionsLayout;
    private DimensionInputItem heightInput;
    private DimensionInputItem lengthInput;
    private DimensionInputItem widthInput;

    private View selectedColorLayout;
    private ColorDetailsView colorView;
    private LineItem colorCategory;
    private View colorsLayout;

    /**
     * With save true the swatch is persisted and the color list collapses. With save false only
     * the display is updated, which is how bindSurface shows a stored swatch.
     */
    private void applySwatch(Swatch swatch, boolean save) {
        if (save) {
            try {
                surface = PicoDatabase.getInstance(this).setSurfaceSwatch(surface, swatch);
                surfaceChanged = true;
            }
            catch (Exception e) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), e.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
            // Collapses even when the save threw, so the picker closes in both outcomes.
            setColorsExpanded(false, true);
        }

        // The display is updated whether or not the save succeeded, so after a failure the shown
        // swatch can differ from surface.swatch.
        colorView.setSwatch(swatch);
        colorCategory.setTitle(getString(R.string.change_the_color));
        selectedColorLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        searchToolbar = findViewById(R.id.searchToolbar);
        countInput = findViewById(R.id.itemCount);

        dimensionCategory = findViewById(R.id.btnCategoryDimension);
        dimensionsLayout = findViewById(R.id.layDimensions);
        heightInput = findViewById(R.id.itemHeight);
        lengthInput = findViewById(R.id.itemLength);
        widthInput = findViewById(R.id.itemWidth);

        selectedColorLayout = findViewById(R.id.laySelectedColor);
        colorView = findViewById(R.id.colorView);
        colorCategory = findViewById(R.id.btnCategoryColor);
        colorsLayout = findViewById(R.id.layColors);

        // The count accepts integers only; getValue is still cast from its float result to int.
        countInput.setValidation(DimensionInputItem.ValidationType.Integer);
        // Each change to the count saves at once through setCount with save true.
        countInput.setOnInputChangeListener(() -> setCount((int)countInput.getValue(), true));
        // A change in any of the three dimension inputs saves all three current values together.
        heightInput.setOnInputChangeListener(() -> refreshDimensions(true));
        lengthInput.setOnInputChangeListener(() -> refreshDimensions(true));
        widthInput.setOnInputChangeListener(() -> refreshDimensions(true));

        widthInput.setOnDoneListener(this);
        colorView.setOnCircleClickListener(this);

        // Initial state: dimensions open and colors closed, both without animation.
        setDimensionsExpanded(true, false);
        setColorsExpanded(false, false);
    }

    private void bindSurface() {
        setSurfaceTitle(surface.name, false);
        setCount(surface.getQuantity(), false);

        // A zero dimension is not written, so that input keeps its default instead of showing 0.
        if (surface.getHeight() != 0) { heightInput.setValue(surface.getHeight()); }
        if (surface.getLength() != 0) { lengthInput.setValue(surface.getLength()); }
        if (surface.getWidth() != 0) { widthInput.setValue(surface.getWidth()); }
        // Runs with save false so loading the stored values does not write them back.
        refreshDimensions(false);

        if (surface.swatch != null) { applySwatch(surface.swatch, false); }
    }

    private void openColorData() {
        Intent intent = new Intent(this, ColorDataActivity.class);
        // The color-data screen is opened with scanning and bookmarking turned off.
        intent.putExtra("extraSwatch", surface.swatch);
        intent.putExtra("extraAllowScan", false);
        intent.putExtra("extraAllowBookmark", false);
        startActivity(intent);
    }

    /**
     * Saves height, length and width in one call, then sets the header from surface.getWallArea().
     * A positive area shows the dimensions title with the formatted area; zero or less shows the
     * enter-dimensions prompt and clears the subtitle.
     */
    private void refreshDimensions(boolean save) {
        if (save) {
            try {
                surface = PicoDatabase.getInstance(this).setSurfaceDimensions(
                        surface, heightInput.getValue(), lengthInput.getValue(), widthInput.getValue());

                surfaceChanged = true;
            }
            catch (Exception e) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), e.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }

        // The area is read from surface rather than from the inputs, so after a failed save the
        // header reflects the last saved values.
        float wallArea = surface.getWallArea();

        if (wallArea > 0) {
            Spanned displayArea = TextFormat.formatArea(wallArea);

            dimensionCategory.setTitle(getString(R.string.dimensions));
            dimensionCategory.setSubtitle(displayArea);
        }
        else {
            dimensionCategory.setTitle(getString(R.string.enter_dimensions));
            dimensionCategory.setSubtitle(null);
        }
    }

    private boolean isTitleChanged() {
        // An empty title and no saved name count as unchanged
        if (searchToolbar.getTitle().length() == 0 && surface.name == null) {
            return false;
        }
        // When surface.name is null and the title is not empty, equals returns false and the title
        // counts as changed; for example, title "Wall A" with no saved name triggers a rename.
        return !searchToolbar.getTitle().equals(surface.name);
    }

    /**
     * Visibility of the layout is the only record of whether each section is expanded.
     */
    private boolean isColorsExpanded() { return colorsLayout.getVisibility() == View.VISIBLE; }

    private boolean isDimensionsExpanded() {
        return dimensionsLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Logs the scan for analytics with the connected device's serial, or null when no device is
     * connected, then saves it.
     */
    private void applyScannedSwatch(Swatch swatch, boolean hardwareScan) {
        // A null serial is passed through when no device is connected.
        String serial = getConnectedDevice() != null ? getConnectedDevice().serial : null;
        UserType user = PaletteApi.getInstance(this).getUser();

        AnalyticsTracker.getInstance(this).logScan(
                swatch.lab, serial, hardwareScan, user, AnalyticsTracker.AnalyticsContext.ProjectSurface);

        applySwatch(swatch, true);
    }

    /**
     * Opens the captured-colors folder in swatch-select mode. It uses request code 10, like
     * onCollectionsClick, so both pickers end in the same branch of onActivityResult.
     */
    public final void onCapturedColorsClick(View view) {
        Intent intent = new Intent(this, CollectionActivity.class);
        intent.putExtra("extraFolder", PaletteRepository.getCapturedColors(this));
        intent.putExtra("extraSwatchSelectMode", true);
        startActivityForResult(intent, 10);
    }

    /**
     * Each tap flips the color section, with animation.
     */
    public final void onCategoryColorClick(View view) { setColorsExpanded(!isColorsExpanded(), true); }

    public final void onCategoryDimensionClick(View view) {
        setDimensionsExpanded(!isDimensionsExpanded(), true);
    }

    public final void onCollectionsClick(View view) {
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.Swatch);
        startActivityForResult(intent, 10);
    }

    /**************************
     * BaseActivity override
     *************************/

    @Override
    public final void onActivityResult(int request, int result, Intent intent) {
        super.onActivityResult(request, result, intent);
        // Cancelled or failed picks leave the surface untouched.
        if (result != RESULT_OK) { return; }

        if (request == 10) {
            // Expects a "resultSwatch" extra on every OK result with request code 10.
            Swatch swatch = (Swatch)intent.getSerializableExtra("resultSwatch");
            // A swatch whose owner is not Official becomes a new OfficialSwatch carrying only its
            // Lab color, with every other constructor argument null.
            if (swatch.owner() != SwatchCollection.Owner.Official) {
                swatch = new OfficialSwatch(swatch.lab, null, null, null, null, null, null, null, null);
            }

            applySwatch(swatch, true);
        }
    }

    /**************************
     * Activity overrides
     *************************/

    @Override
    public final void onBackPressed() {
        // The title is saved only here, while the other fields save as they change. Renaming
        // before building the result means a new name is included in the returned surface.
        if (isTitleChanged()) {
            setSurfaceTitle(searchToolbar.getTitle(), true);
        }
        // When nothing was saved no result is set, so the caller gets the platform's default
        // cancelled result.
        if (surfaceChanged) {
            Intent intent = new Intent();
            intent.putExtra("extraSurface", surface);
            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_project_surface);

        // The surface extra is required; without it the activity throws during creation.
        if (!getIntent().hasExtra("extraSurface")) {
            throw new RuntimeException("extraSurface must be specified");
        }
        surface = (Surface)getIntent().getSerializableExtra("extraSurface");

        // bindSurface writes into views that bindViews looks up, so this order is required.
        bindViews();
        bindSurface();
    }

    /**************************
     * ColorDetailsView.ClickListener
     *************************/

    @Override
    public final void onClick(Swatch swatch) { openColorData(); }

    @Override
    public final void onFinalSample(LabColor lab, boolean hardwareScan) {
        // A scan is wrapped as an OfficialSwatch holding only its Lab color, the same form
        // onActivityResult produces.
        Swatch newSwatch = new OfficialSwatch(lab, null, null, null, null, null, null, null, null);

        // With no current swatch the scan is saved directly and is not logged to analytics.
        // Replacing an existing swatch needs confirmation in the dialog, and that path logs the
        // scan through applyScannedSwatch before saving.
        if (surface.swatch == null) {
            applySwatch(newSwatch, true);
        }
        else {
            ProjectScanConfirmDialog.ReplaceListener listener = () -> applyScannedSwatch(newSwatch, hardwareScan);
            Dialog dialog = new ProjectScanConfirmDialog(this, surface.swatch, newSwatch, listener);
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing()) { dialog.show(); }
        }
    }

    public final void onSelectedColorClick(View view) { openColorData(); }

    /**************************
     * DimensionInputItem.DoneListener
     *************************/

    @Override
    public final void onDone() {
        // Do nothing
    }

    /**
     * The arrow points up when the section is open and down when it is closed.
     */
    private void setColorsExpanded(boolean expanded, boolean animate) {
        colorCategory.arrow.setDirection(
                expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        colorsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void setDimensionsExpanded(boolean expanded, boolean animate) {
        dimensionCategory.arrow.setDirection(
                expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        dimensionsLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    /**
     * With save true the value came from countInput, so only the database is updated. With save
     * false only the input is filled.
     */
    private void setCount(int count, boolean save) {
        if (save) {
            try {
                surface = PicoDatabase.getInstance(this).setSurfaceCount(surface, count);
                surfaceChanged = true;
            }
            catch (Exception e) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), e.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }
        else {
            countInput.setValue(count);
        }
    }

    /**
     * Same split as setCount: saving renames in the database, and loading only sets the toolbar
     * title.
     */
    private void setSurfaceTitle(String title, boolean save) {
        if (save) {
            try {
                surface = PicoDatabase.getInstance(this).renameSurface(surface, title);
                surfaceChanged = true;
            }
            catch (Exception e) {
                Log.e("Pico-" + ProjectSurfaceActivity.class.getSimpleName(), e.getMessage());
                Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
            }
        }
        else {
            searchToolbar.setTitle(title);
        }
    }
}
