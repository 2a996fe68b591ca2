/*
 * Shows a reference swatch and a comparison swatch side by side, with a match percentage card and
 * a values panel. Swatches come from intent extras, from CollectionTypeSelectActivity results, or,
 * when extraAllowScan is set, from scans delivered to onFinalSample. Scans fill the reference
 * first and the comparison after it. Each setRefSwatch or setComSwatch call updates labels, the
 * values view and the match card. When scanning is allowed and both sides are set, it also inserts
 * a comparison into PicoDatabase. A scanned swatch can then be named and stored through a text
 * dialog, after which the stored comparison is updated to use it.
 */
package com.zalbevia.pico.ui.activity.comparecolors;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionTypeSelectActivity;
import com.zalbevia.pico.ui.view.DoubleSwatchValuesView;
import com.zalbevia.pico.ui.view.MatchPercentCard;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.ColorAnimator;
import com.zalbevia.pico.util.ThemeColors;
import com.zalbevia.pico.dialog.TextInputDialog;

public final class SideBySideActivity extends BaseActivity {
	
	private View hintLayout;
	
	private View refAddButton;
	private View comAddButton;
	
	private View refColorView;
	private View comColorView;
	
	private View topLayout;
	private View refLayout;
	private TextView refHeaderLabel;
	private View refInfoLayout;
	private TextView refNameLabel;
	private TextView refCodeLabel;
	private TextView refBrandLabel;
	private TextView refCollectionLabel;
	private View refSaveButton;
	
	private View comLayout;
	private TextView comHeaderLabel;
	private View comInfoLayout;
	private TextView comNameLabel;
	private TextView comCodeLabel;
	private TextView comBrandLabel;
	private TextView comCollectionLabel;
	private View comSaveButton;
	
	private MatchPercentCard matchCard;
	private DoubleSwatchValuesView valuesView;
	
	private Swatch refSwatch;
	private Swatch comSwatch;
	/**
	 * Pair returned by the latest insert in saveComparison; it stays null unless both sides were
	 * set with scanning allowed, and then updateSavedComparison does nothing.
	 */
	private PaintPair savedComparison;
	private ColorAnimator refColorAnimator;
	private ColorAnimator comColorAnimator;
	
	/**
	 * Read from extraAllowScan in onCreate; it gates both onFinalSample and saveComparison.
	 */
	private boolean allowScan;
	private boolean matchCardExpanded = false;
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.createWithLayout(savedInstanceState, R.layout.activity_side_by_side);
		
		// Initialize animators
		refColorAnimator = new ColorAnimator();
		// Each listener repaints its color view on every step of its animator, which is how
		// animateTo in setRefSwatch and setComSwatch becomes visible.
		refColorAnimator.setListener(new ColorAnimator.Listener() {
			@Override
			public final void onColorChanged() {
				refColorView.setBackgroundColor(refColorAnimator.getColor());
			}
		});
		
		comColorAnimator = new ColorAnimator();
		comColorAnimator.setListener(new ColorAnimator.Listener() {
			@Override
			public final void onColorChanged() {
				comColorView.setBackgroundColor(comColorAnimator.getColor());
			}
		});
		
		// Bind views
		bindViews();
		
		// Verify data
		if (getIntent().hasExtra("extraRefSwatch"))
			setRefSwatch((Swatch) getIntent().getSerializableExtra("extraRefSwatch"), false, false);
		// Extras are applied only after bindViews, because setRefSwatch and setComSwatch write
		// into the bound views. Passing false for cache shows the info labels instead of the save
		// button.
		if (getIntent().hasExtra("extraComSwatch"))
			setComSwatch((Swatch) getIntent().getSerializableExtra("extraComSwatch"), false, false);
		allowScan = getIntent().getBooleanExtra("extraAllowScan", false);
		// Without extraAllowScan, as when the landing list opens a stored pair, scanning is turned
		// off and no new comparison is inserted.
		if (!allowScan)
			setScanEnabled(false, false);
	}
	
	private void bindViews() {
		hintLayout = findViewById(R.id.layHint);
		
		refAddButton = findViewById(R.id.btnRefAddColor);
		comAddButton = findViewById(R.id.btnComAddColor);
		
		refColorView = findViewById(R.id.viewRefCol);
		comColorView = findViewById(R.id.viewComCol);
		
		topLayout = findViewById(R.id.layTop);
		
		refLayout = findViewById(R.id.layRef);
		refHeaderLabel = findViewById(R.id.lblRefHeader);
		refInfoLayout = findViewById(R.id.layRefInfo);
		refNameLabel = findViewById(R.id.lblRefName);
		refCodeLabel = findViewById(R.id.lblRefCode);
		refBrandLabel = findViewById(R.id.lblRefBrand);
		refCollectionLabel = findViewById(R.id.lblRefCollection);
		refSaveButton = findViewById(R.id.btnRefSaveColor);
		
		comLayout = findViewById(R.id.layCom);
		comHeaderLabel = findViewById(R.id.lblComHeader);
		comInfoLayout = findViewById(R.id.layComInfo);
		comNameLabel = findViewById(R.id.lblComName);
		comCodeLabel = findViewById(R.id.lblComCode);
		comBrandLabel = findViewById(R.id.lblComBrand);
		comCollectionLabel = findViewById(R.id.lblComCollection);
		comSaveButton = findViewById(R.id.btnComSaveColor);
		
		matchCard = findViewById(R.id.cardMatch);
		valuesView = findViewById(R.id.valuesView);
	}
	
	/**
	 * cache is true only for swatches from onFinalSample; such a swatch gets the save button in
	 * place of the brand and collection info. refSwatch must be assigned before refreshMatchCard
	 * and saveComparison read it.
	 */
	private void setRefSwatch(Swatch swatch, boolean cache, boolean animate) {
		// Set swatch
		refSwatch = swatch;
		
		// Buttons
		refAddButton.setVisibility(View.GONE);
		refLayout.setVisibility(View.VISIBLE);
		refInfoLayout.setVisibility(cache ? View.GONE : View.VISIBLE);
		refSaveButton.setVisibility(cache ? View.VISIBLE : View.GONE);
		
		// Color name label
		refNameLabel.setText(refSwatch.displayTitle());
		
		// Color code label
		refCodeLabel.setText(refSwatch.displaySubtitle(this));
		
		// Color brand label
		refBrandLabel.setText(refSwatch.owner() == SwatchCollection.Owner.Official ?
			((OfficialSwatch) refSwatch).collectionDisplayTitle() : null);
		
		// Color collection label
		refCollectionLabel.setText(refSwatch.owner() == SwatchCollection.Owner.Official ?
			((OfficialSwatch) refSwatch).collectionDisplaySubtitle() : null);
		
		// Set values swatch1
		valuesView.setSwatch1(refSwatch);
		
		// Update match card and save the comparison
		refreshMatchCard();
		// If comSwatch is already set, this inserts a new comparison row, and savedComparison
		// keeps only the latest pair returned.
		saveComparison();
		
		// Animate to color
		if (animate)
			refColorAnimator.animateTo(refSwatch.sRgb());
		else {
			// Without animation the color is set at once and painted straight onto the view.
			refColorAnimator.setColor(refSwatch.sRgb());
			refColorView.setBackgroundColor(refColorAnimator.getColor());
		}
		
		// Swatch / text color
		int swatchTextColor = ThemeColors.getSwatchText2Color(this, refSwatch);
		// All five labels share one text color that ThemeColors picks for this swatch.
		refHeaderLabel.setTextColor(swatchTextColor);
		refNameLabel.setTextColor(swatchTextColor);
		refCodeLabel.setTextColor(swatchTextColor);
		refBrandLabel.setTextColor(swatchTextColor);
		refCollectionLabel.setTextColor(swatchTextColor);
	}
	
	/**
	 * Only swatches owned by User go on; any other owner returns at once. On success, the callback
	 * swaps in the swatch the database returned, shows the info labels, hides the save button and
	 * rewrites the saved comparison to use it.
	 */
	public final void onRefSaveColorClick(View view) {
		// Make sure swatch is not already saved to collection
		if (refSwatch.owner() != SwatchCollection.Owner.User)
			return;
		
		SwatchSaveCallback callback = new SwatchSaveCallback() {
			@Override
			public final void onSwatchSaved(UserSwatch swatch) {
				refSwatch = swatch;
				refNameLabel.setText(refSwatch.displayTitle());
				refInfoLayout.setVisibility(View.VISIBLE);
				refSaveButton.setVisibility(View.GONE);
				updateSavedComparison();
			}
		};
		
		// Prompt for title
		promptSaveSwatch((UserSwatch) refSwatch, callback);
	}
	
	public final void onRefAddColorClick(View view) {
		// Open collection select activity
		Intent intent = new Intent(this, CollectionTypeSelectActivity.class);
		// Request code 10 sends the picked swatch to the reference side in onActivityResult; 11
		// sends it to the comparison side.
		startActivityForResult(intent, 10);
	}
	
	/**
	 * Mirrors setRefSwatch for the comparison side, filling swatch2 of the values view.
	 */
	private void setComSwatch(Swatch swatch, boolean cache, boolean animate) {
		// Set swatch
		comSwatch = swatch;
		
		// Buttons
		comAddButton.setVisibility(View.GONE);
		comLayout.setVisibility(View.VISIBLE);
		comInfoLayout.setVisibility(cache ? View.GONE : View.VISIBLE);
		comSaveButton.setVisibility(cache ? View.VISIBLE : View.GONE);
		
		// Color name label
		comNameLabel.setText(comSwatch.displayTitle());
		
		// Color code label
		comCodeLabel.setText(comSwatch.displaySubtitle(this));
		
		// Color brand label
		comBrandLabel.setText(comSwatch.owner() == SwatchCollection.Owner.Official ?
			((OfficialSwatch) comSwatch).collectionDisplayTitle() : null);
		
		// Color collection label
		comCollectionLabel.setText(comSwatch.owner() == SwatchCollection.Owner.Official ?
			((OfficialSwatch) comSwatch).collectionDisplaySubtitle() : null);
		
		// Set values swatch2
		valuesView.setSwatch2(comSwatch);
		
		// Changed parameters
		refreshMatchCard();
		saveComparison();
		
		// Animate to color
		if (animate)
			comColorAnimator.animateTo(comSwatch.sRgb());
		else {
			comColorAnimator.setColor(comSwatch.sRgb());
			comColorView.setBackgroundColor(comColorAnimator.getColor());
		}
		
		// Swatch / text color
		int swatchTextColor = ThemeColors.getSwatchText2Color(this, comSwatch);
		comHeaderLabel.setTextColor(swatchTextColor);
		comNameLabel.setTextColor(swatchTextColor);
		comCodeLabel.setTextColor(swatchTextColor);
		comBrandLabel.setTextColor(swatchTextColor);
		comCollectionLabel.setTextColor(swatchTextColor);
	}
	
	/**
	 * Same flow as onRefSaveColorClick, applied to comSwatch and its labels.
	 */
	public final void onComSaveColorClick(View view) {
		// Check if swatch is saved to a collection
		if (comSwatch.owner() != SwatchCollection.Owner.User)
			return;
		
		SwatchSaveCallback callback = new SwatchSaveCallback() {
			@Override
			public final void onSwatchSaved(UserSwatch swatch) {
				comSwatch = swatch;
				comNameLabel.setText(comSwatch.displayTitle());
				comInfoLayout.setVisibility(View.VISIBLE);
				comSaveButton.setVisibility(View.GONE);
				updateSavedComparison();
			}
		};
		
		// Prompt for title
		promptSaveSwatch((UserSwatch) comSwatch, callback);
	}
	
	public final void onComAddColorClick(View view) {
		// Open collection select activity
		Intent intent = new Intent(this, CollectionTypeSelectActivity.class);
		startActivityForResult(intent, 11);
	}
	
	/**
	 * Works as a toggle: the values view is visible only while the card is expanded, so GONE means
	 * the card should expand.
	 */
	public final void onMatchPercentClick(View view) {
		// Expand match card
		setMatchCardExpanded(valuesView.getVisibility() == View.GONE);
	}
	
	/**
	 * Tapping elsewhere on the screen always collapses the card.
	 */
	public final void onScreenClick(View view) {
		// Dismiss match card
		setMatchCardExpanded(false);
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled picker leaves both sides unchanged. A picked swatch is shown with cache
		// false, so it gets info labels and no save button.
		if (resultCode != RESULT_OK)
			return;
		
		// Check request code
		if (requestCode == 10)
			setRefSwatch((Swatch) data.getSerializableExtra("resultSwatch"), false, false);
		else if (requestCode == 11)
			setComSwatch((Swatch) data.getSerializableExtra("resultSwatch"), false, false);
	}
	
	/**
	 * Back first collapses an expanded match card; only a second press leaves the activity.
	 */
	@Override
	public final void onBackPressed() {
		// Close match card if open
		if (valuesView.getVisibility() == View.VISIBLE)
			setMatchCardExpanded(false);
		else
			super.onBackPressed();
	}
	
	/**
	 * Expanding drops the card's vertical centering and hides the top swatch layout to make room
	 * for the values view; collapsing restores both. The rule is changed on the card's existing
	 * layout params object.
	 */
	private void setMatchCardExpanded(boolean expanded) {
		// Alias layout params
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) matchCard.getLayoutParams();
		
		// Set params
		if (expanded) {
			params.removeRule(RelativeLayout.CENTER_VERTICAL);
			topLayout.setVisibility(View.GONE);
			valuesView.setVisibility(View.VISIBLE);
		} else {
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			topLayout.setVisibility(View.VISIBLE);
			valuesView.setVisibility(View.GONE);
		}
	}
	
	private interface SwatchSaveCallback {
		void onSwatchSaved(UserSwatch swatch);
	}
	
	/**
	 * Shows no dialog while the activity is finishing. The callback runs only when
	 * saveSwatchToFolder returns a stored swatch, so a failed insert leaves the side unsaved with
	 * its save button still shown.
	 */
	private void promptSaveSwatch(final UserSwatch swatch, final SwatchSaveCallback callback) {
		if (isFinishing())
			return;
		
		// Intercept option callback
		TextInputDialog.TextInputListener listener = new TextInputDialog.TextInputListener() {
			@Override
			public final void onTextEntered(String resultText) {
				UserSwatch newSwatch = saveSwatchToFolder(swatch, resultText);
				if (newSwatch == null)
					return;
				
				// Call our callback
				if (callback != null)
					callback.onSwatchSaved(newSwatch);
			}
		};
		
		// Prompt
		TextInputDialog dialog = new TextInputDialog(this, R.string.save_swatch, listener);
		dialog.setInputHint(R.string.name);
		dialog.setButtonText(R.string.save);
		dialog.show();
	}
	
	/**
	 * Needs both swatches; until then the card keeps its current visibility. The pair built here
	 * is only handed to the card and is not stored.
	 */
	private void refreshMatchCard() {
		// Verify swatches
		if (refSwatch == null || comSwatch == null)
			return;
		
		// Build fake pair
		PaintPair pair = new PaintPair(refSwatch, comSwatch);
		
		// Set pair on match card view
		matchCard.setMatchPercent(pair, true);
		matchCard.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs after every swatch change, so with scanning allowed each new reference or comparison
	 * adds another row; e.g. scanning the comparison twice inserts two pairs, and savedComparison
	 * holds the second. Failures are only logged.
	 */
	private void saveComparison() {
		if (!allowScan)
			return;
		
		if (refSwatch == null || comSwatch == null)
			return;
		
		// Add to compares
		try {
			PaintPair pair = new PaintPair(refSwatch, comSwatch);
			savedComparison = PicoDatabase.getInstance(this).insertComparePair(pair);
		} catch (Exception e) {
			Log.e("Pico-" + SideBySideActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
		}
	}
	
	@Override
	public final void onFinalSample(LabColor color, boolean hardwareScan) {
		if (!allowScan)
			return;
		
		// A scan fills the reference while it is empty and the comparison side after that.
		// Example: scan 1 sets the reference; scan 2 sets the comparison, logged as
		// CompareComparisonNew; scan 3 replaces it, logged as CompareComparisonReplace.
		boolean fillReference = refSwatch == null;
		// The serial is null when no device is connected.
		String deviceSerial = getConnectedDevice() != null ? getConnectedDevice().serial : null;
		UserType user = PaletteApi.getInstance(this).getUser();
		
		// Create swatch
		Swatch swatch = new UserSwatch(color);
		
		if (fillReference) {
			// Populate reference view
			AnalyticsTracker.getInstance(this).logScan(swatch.lab, deviceSerial, hardwareScan, user, AnalyticsTracker.AnalyticsContext.CompareReference);
			// cache true marks the scan as unsaved so the save button appears; animate true moves
			// the color view to the scanned color through the animator.
			setRefSwatch(swatch, true, true);
		} else {
			AnalyticsTracker.AnalyticsContext context = (comSwatch == null) ? AnalyticsTracker.AnalyticsContext.CompareComparisonNew : AnalyticsTracker.AnalyticsContext.CompareComparisonReplace;
			
			// Populate comparison view
			AnalyticsTracker.getInstance(this).logScan(swatch.lab, deviceSerial, hardwareScan, user, context);
			setComSwatch(swatch, true, true);
		}
	}
	
	/**
	 * Writes the entered name into the given swatch before inserting it, so the name stays set
	 * even if the insert fails. Returns the swatch from insertSwatch on success, or null after
	 * logging and showing a failure toast.
	 */
	private UserSwatch saveSwatchToFolder(UserSwatch swatch, String swatchName) {
		swatch.name = swatchName;
		try {
			// Save to DB
			UserSwatch newSwatch = PicoDatabase.getInstance(this).insertSwatch(swatch, 0l);
			
			// Notify
			Toast
				.makeText(this, getString(R.string.add_swatch_to_folder_success, getString(R.string.captured_colors)),
					Toast.LENGTH_LONG)
				.show();
			
			return newSwatch;
		} catch (Exception e) {
			Log.e("Pico-" + SideBySideActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
			Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
			return null;
		}
	}
	
	/**
	 * Does nothing unless saveComparison stored a pair; otherwise it rewrites that pair with the
	 * current swatches, e.g. after a scanned side has been saved under a name.
	 */
	private void updateSavedComparison() {
		if (savedComparison == null)
			return;
		
		// Update saved comparison
		try {
			PicoDatabase.getInstance(this).updateComparePair(savedComparison, refSwatch, comSwatch);
		} catch (Exception e) {
			Log.e("Pico-" + SideBySideActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
		}
	}
}
