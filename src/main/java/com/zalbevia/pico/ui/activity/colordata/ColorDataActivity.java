/*
 * Shows one swatch passed in the "extraSwatch" extra: its name, details, a preview pager, colour
 * values and a list of matching official swatches, with the screen tinted to the swatch colour.
 * initFromIntent binds the views, then setSwatch themes every view and calls loadMatches.
 * loadMatches either reuses cached matches or runs SaveMatchesTask, and when the task finishes
 * showMatches redraws the list. The more bar sends bookmark, add, compare, share and delete
 * actions back to this activity, and changes reach the caller through setResult with the swatch
 * under "resultSwatch". Name edits are saved only for user-owned swatches, on back or before
 * opening the compare screen.
 */
package com.zalbevia.pico.ui.activity.colordata;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.dialog.CloudShareDialog;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;
import com.zalbevia.pico.dialog.ShareOptionsDialog;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.database.CalibrationState;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.OfficialSwatch;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.SaveMatchesTask;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.collections.CollectionSelectActivity;
import com.zalbevia.pico.ui.activity.comparecolors.SideBySideActivity;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.AutoSizeTextWatcher;
import com.zalbevia.pico.ui.view.ColorDataDetailsView;
import com.zalbevia.pico.ui.view.ColorDataMoreBar;
import com.zalbevia.pico.ui.view.ColorDetailsView;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.MatchItemView;
import com.zalbevia.pico.ui.view.NoItemsView;
import com.zalbevia.pico.ui.view.SingleSwatchValuesView;
import com.zalbevia.pico.ui.view.UnderlineButton;
import com.zalbevia.pico.util.ThemeColors;
import com.zalbevia.pico.util.share.ShareExporter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The view fields are filled by bindViews before the first setSwatch call, and the methods below
 * rely on that order.
 */
public final class ColorDataActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener, ColorDataMoreBar.ActionListener
{
    /**
     * Set only when the launching intent carries "extraFolder" and null otherwise; onAdd and the
     * CSV export title both check for null.
     */
    private SwatchCollection folder;
    /**
     * The swatch on screen, replaced by setSwatch and by saveName, which stores the renamed swatch
     * returned from the database.
     */
    private Swatch swatch;

    // views
    private View appBarView;
    private View rootLayout;
    /**
     * Wraps the name EditText; its text is resized once, from onGlobalLayout, after the field has
     * a measured width.
     */
    private AutoSizeTextWatcher nameEditor;
    private ColorDataDetailsView detailsView;
    private ColorDataMoreBar moreBar;
    private NestedScrollView scrollView;
    private LineItem matchesItem;
    private ViewGroup matchesContent;
    private View matchesDividerTop;
    private LineItem editItem;
    private ViewGroup matchesList;
    private View progressView;
    private NoItemsView noItemsView;
    private View selectCollectionsLayout;
    private TextView selectCollectionsLabel;
    private UnderlineButton selectCollectionsButton;
    private View matchesDividerBottom;
    private LineItem previewItem;
    private ViewGroup previewContent;
    private PreviewPager previewPager;
    private View previewDivider;
    private LineItem colorDataItem;
    private ViewGroup colorDataContent;
    private SingleSwatchValuesView valuesView;
    private View colorDataDivider;

    // transient
    private boolean layoutDone = false;
    /**
     * Kept so a later setSwatch can cancel a colour transition that is still running before it
     * starts a new one.
     */
    private ValueAnimator colorAnimator;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_color_data);

        // Without a swatch there is nothing to show, so the screen finishes before any view is
        // bound or themed.
        if(getIntent().hasExtra("extraSwatch")) initFromIntent();
        else finish();
    }

    @Override
    protected void onSwatchChanged(UserSwatch updatedSwatch)
    {
        // this.swatch is already set here, so setSwatch animates from the old colour to the
        // updated one; result code 12 is recorded for the caller.
        setSwatch(updatedSwatch);
        setResult(12);
    }

    @Override
    public void onGlobalLayout()
    {
        // The listener stays registered, so every later layout pass stops at this flag once the
        // one resize has run.
        if(!layoutDone)
            if(nameEditor.getEditText().getWidth() > 0)
            {
                // Width 0 means the field has not been measured yet, so the resize waits for a
                // later pass.
                layoutDone = true;
                nameEditor.resizeText();
            }
    }

    @Override
    public void onBackPressed()
    {
        // If a user swatch's name has changed, save it
        if(swatch.owner() == SwatchCollection.Owner.User)
            if(isNameChanged()) saveName();

        super.onBackPressed();
    }

    ///////////////////////////
    // MoreBar.ActionListener
    ///////////////////////////
    @Override
    public void onBookmark()
    {
        try
        {
            // Toggles relative to the current state: a favourite is unmarked and a non-favourite
            // is marked.
            boolean favorite = !swatch.isFavorite();
            if(swatch.owner() == SwatchCollection.Owner.User)
                PicoDatabase.getInstance(this).setSwatchFavorite((UserSwatch) swatch, favorite);
            else
            {
                // For official swatches the database is updated first and then the in-memory flag
                // is set, so a failing database call leaves the object unchanged.
                PicoDatabase.getInstance(this).updateFavorite((OfficialSwatch)swatch, favorite);
                swatch.setFavorite(favorite);
            }
            // Result code 10 carries the swatch back to the caller.
            setResult(10, buildResultIntent());
            // The button reads the state from the swatch object rather than from the local value.
            moreBar.setBookmarked(swatch.isFavorite());
        }
        catch(Exception e)
        {
            // String.valueOf turns a null exception message into the text "null" before it is
            // logged.
            Log.e("Pico-" + ColorDataActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAdd()
    {
        // Open the collection select screen, excluding the swatch's current user folder
        Intent intent = new Intent(this, CollectionSelectActivity.class);
        intent.putExtra("extraType", CollectionSelectActivity.SelectType.UserCollection);
        // The single swatch is wrapped in an ArrayList so it can travel as one list extra.
        intent.putExtra("extraSwatches", new ArrayList<>(Collections.singletonList(swatch)));
        // Only a user folder is passed as disabled, so the swatch can't be added again to the user
        // folder it was opened from; an official folder is never disabled.
        if(folder != null)
            if(folder.owner == SwatchCollection.Owner.User) intent.putExtra("extraDisabledId", folder.id);

        startActivity(intent);
    }

    @Override
    public void onCompare()
    {
        // Null means no second swatch, so SideBySideActivity receives only the reference swatch.
        openCompare(null);
    }

    @Override
    public void onShare()
    {
        ShareOptionsDialog.ShareOptionsListener shareOptionsListener = new ShareOptionsDialog.ShareOptionsListener() {
            @Override
            public void onExportCsv() {
                try
                {
                    // folder is only set when "extraFolder" was passed; without it the title is the
                    // official swatch's collection, or captured colours for a user swatch.
                    String title = folder != null ? folder.getFullName() : swatch instanceof OfficialSwatch ? ((OfficialSwatch) swatch).fullCollectionName() : getString(R.string.captured_colors);
                    ShareExporter.shareColorsByEmail(ColorDataActivity.this, title, Collections.singletonList(swatch));
                }
                catch (Exception e)
                {
                    Toast.makeText(ColorDataActivity.this, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCloudShare() {
                new CloudShareDialog(ColorDataActivity.this, swatch).show();
            }
        };
        // Showing a dialog on an activity that is finishing can fail on Android, so the share
        // options are skipped in that case.
        if(!isFinishing()) new ShareOptionsDialog(this, shareOptionsListener).show();
    }

    @Override
    public void onDelete()
    {
        confirmDelete();
    }
    ///////////////////
    // End MoreBar.ActionListener
    ///////////////////

    private void setSwatch(Swatch swatch)
    {
        // On the first call, from initFromIntent, there is no previous swatch and the theme is
        // applied at once; each later call animates from the old colour to the new one.
        if(this.swatch != null)
        {
            // Cancel any animator running & create one from this.swatch to swatch
            if(colorAnimator != null) colorAnimator.cancel();
            // ArgbEvaluator blends each ARGB channel separately, so the animated value is always
            // an Integer colour between the two sRgb values.
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), this.swatch.sRgb(), swatch.sRgb());
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int color = (Integer) animation.getAnimatedValue();
                    applyTheme(color);
                    // The more bar background changes only inside this animation listener; the
                    // first-call branch below does not set it.
                    moreBar.setBackgroundColor(color);
                }
            });
            colorAnimator.start();
        }
        else applyTheme(swatch.sRgb());

        // Assigned only after the animator has captured the old colour; every line below reads the
        // new swatch.
        this.swatch = swatch;

        // Update the system bar colour for M+
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(this.swatch.isDark() ? 0 :
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // Set name
        nameEditor.getEditText().setText((swatch.owner() == SwatchCollection.Owner.User) ? swatch.name : swatch.displayTitle());
        nameEditor.getEditText().setHint((swatch.owner() == SwatchCollection.Owner.User) ? getString(R.string.enter_name) : null);
        nameEditor.getEditText().setEnabled(swatch.owner() == SwatchCollection.Owner.User);

        // Apply swatch to all the views
        moreBar.setBookmarked(this.swatch.isFavorite());
        // Bookmarking stays enabled when the extra is absent, because the default is true.
        moreBar.bookmarkButton.setEnabled(getIntent().getBooleanExtra("extraAllowBookmark", true));
        // Delete is enabled only for user-owned swatches, and deleteSwatch casts to UserSwatch on
        // that basis.
        moreBar.deleteButton.setEnabled(swatch.owner() == SwatchCollection.Owner.User);

        // Sharing/adding isn't allowed for Pantone
        boolean pantone = swatch instanceof OfficialSwatch && ((OfficialSwatch) swatch).isPantone();
        moreBar.shareButton.setVisibility(pantone ? View.GONE : View.VISIBLE);
        moreBar.addButton.setVisibility(pantone ? View.GONE : View.VISIBLE);

        // Set text & icon colours
        int nameTextColor = ThemeColors.getSwatchText1Color(this, this.swatch);
        int secondaryTextColor = ThemeColors.getSwatchText2Color(this, this.swatch);
        int dividerColor = ThemeColors.getDivider1Color(this, this.swatch);
        int arrowColor = ThemeColors.getDivider2Color(this, this.swatch);
        nameEditor.getEditText().setTextColor(nameTextColor);
        nameEditor.getEditText().setHintTextColor(secondaryTextColor);
        detailsView.setSwatch(this.swatch);
        moreBar.setSwatch(this.swatch);
        valuesView.setSwatch(this.swatch);
        previewPager.setColor(this.swatch.sRgb());
        matchesItem.setTitleColor(nameTextColor);
        matchesItem.arrow.setTintColor(arrowColor);
        matchesDividerTop.setBackgroundColor(arrowColor);
        editItem.setTitleColor(secondaryTextColor);
        editItem.arrow.setTintColor(arrowColor);
        selectCollectionsLabel.setTextColor(secondaryTextColor);
        selectCollectionsButton.setColor(secondaryTextColor);
        matchesDividerBottom.setBackgroundColor(dividerColor);
        previewItem.setTitleColor(nameTextColor);
        previewItem.arrow.setTintColor(arrowColor);
        previewDivider.setBackgroundColor(dividerColor);
        colorDataItem.setTitleColor(nameTextColor);
        colorDataItem.arrow.setTintColor(arrowColor);
        colorDataDivider.setBackgroundColor(dividerColor);

        // Matches are reloaded for every swatch that is set, including the update that arrives
        // through onSwatchChanged.
        loadMatches();
    }

    private void applyTheme(int rgb)
    {
        // setStatusBarColor exists only from API 21, so older devices tint just the app bar and
        // the root layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(rgb);
        appBarView.setBackgroundColor(rgb);
        rootLayout.setBackgroundColor(rgb);
    }

    /**
     * These three helpers only change the arrow and the visibility; the click handlers below are
     * what persist the state in CalibrationState.
     */
    private void setColorDataExpanded(boolean expanded, boolean animate)
    {
        colorDataItem.arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        colorDataContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void setMatchesExpanded(boolean expanded, boolean animate)
    {
        matchesItem.arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        matchesContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void setPreviewExpanded(boolean expanded, boolean animate)
    {
        previewItem.arrow.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        previewContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    private void confirmDelete()
    {
        DeleteConfirmDialog.ConfirmCallback confirmCallback = new DeleteConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm()
            {
                deleteSwatch();
            }
        };
        if(!isFinishing())
        {
            String defaultMessage = getString(R.string.delete_swatch);
            String swatchName = swatch.name;
            // The named message is used only when the name is non-empty; a null or "" name falls
            // back to the generic delete text.
            String message = ((swatchName != null) && (swatchName.length() > 0)) ? getString(R.string.delete_x, swatch.name) : defaultMessage;
            new DeleteConfirmDialog(ColorDataActivity.this, message, confirmCallback).show();
        }
    }

    private void deleteSwatch()
    {
        // On success, result code 11 with the swatch is set before finish so the caller receives
        // it; on failure the screen stays open and shows a toast.
        if(PicoDatabase.getInstance(this).deleteSwatch(((UserSwatch) swatch).id))
        {
            setResult(11, buildResultIntent());
            finish();
            // overridePendingTransition must follow finish directly to replace the default exit
            // animation with the delete animation.
            overridePendingTransition(0, R.anim.delete);
        }
        else Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
    }

    private void saveName()
    {
        try
        {
            // renameSwatch returns the swatch that replaces the field, so the result intent built
            // next carries the new name; an empty field is passed as the empty string.
            swatch = PicoDatabase.getInstance(this).renameSwatch((UserSwatch) swatch, getNameText());
            setResult(10, buildResultIntent());
        }
        catch(Exception e)
        {
            Log.e("Pico-" + ColorDataActivity.class.getSimpleName(), String.valueOf(e.getMessage()));
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    private void openCompare(Swatch closest)
    {
        // Any pending rename is saved first, so the compare screen receives the swatch with its
        // current name.
        if(swatch.owner() == SwatchCollection.Owner.User)
            if(isNameChanged()) saveName();

        Intent intent = new Intent(this, SideBySideActivity.class);
        intent.putExtra("extraRefSwatch", swatch);
        // A tapped match circle supplies closest; the more bar's compare action passes null.
        if(closest != null) intent.putExtra("extraComSwatch", closest);
        startActivity(intent);
    }

    private void openSwatchView(Swatch match)
    {
        Intent intent = new Intent(this, ColorDataActivity.class);
        intent.putExtra("extraSwatch", match);
        // Scanning is disabled in the nested screen because initFromIntent reads this extra.
        intent.putExtra("extraAllowScan", false);
        startActivity(intent);
    }

    private void showMatches()
    {
        boolean hasMatchCollections = !AppSettings.getMatchCollections(this).isEmpty();
        // matches() may be null before any load, and that case counts as having no matches.
        boolean hasMatches = (swatch.matches() != null) && !swatch.matches().isEmpty();
        matchesList.setVisibility(hasMatches ? View.VISIBLE : View.GONE);
        progressView.setVisibility(View.GONE);

        // Show 'no matches' if there were any matching collections and no matches were found
        noItemsView.setVisibility((hasMatchCollections && !hasMatches) ? View.VISIBLE : View.GONE);

        // Show collections select layout, if no matching collections are currently selected
        selectCollectionsLayout.setVisibility(hasMatchCollections ? View.GONE : View.VISIBLE);

        // Without matches nothing more is drawn; the list keeps any old rows but stays hidden.
        if(!hasMatches) return;

        // The list is rebuilt on each call, so repeated loads don't pile up duplicate rows.
        matchesList.removeAllViews();
        for(int i = 0; i < swatch.matches().size(); i++)
        {
            // Each match is cast to OfficialSwatch, so every entry in matches() must be one.
            OfficialSwatch match = (OfficialSwatch) swatch.matches().get(i);

            MatchItemView matchItemView = new MatchItemView(this);
            matchItemView.bind(match, swatch);
            matchItemView.setDividerVisible(false);
            // Every row except the last gets a divider: with 3 matches, rows 0 and 1 show one and
            // row 2 does not.
            matchItemView.setDividerVisible(i < swatch.matches().size()-1);
            matchItemView.setOnCircleListener(new ColorDetailsView.ClickListener() {
                @Override
                public void onClick(Swatch clicked)
                {
                    // Tapping the colour circle opens a comparison with this match, while tapping
                    // the row opens the match on its own screen.
                    openCompare(clicked);
                }
            });
            matchItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    openSwatchView(match);
                }
            });

            matchesList.addView(matchItemView);
        }
    }

    private void loadMatches()
    {
        boolean hasUserMatchCollections = SwatchCollection.containsUser(AppSettings.getMatchCollections(this));
        long lastPaintUpdate = CalibrationState.getPaintDbLastModified(this);
        // Cached matches count only when they were computed against the current paint database
        // timestamp; a cacheDate that differs from lastPaintUpdate forces a reload.
        boolean alreadyHasMatches = (swatch.matches() != null) && (swatch.cacheDate() == lastPaintUpdate);

        // Show the matches if already loaded...
        // ...unless user collections are among the matching collections, as those may have changed
        if(alreadyHasMatches && !hasUserMatchCollections) showMatches();
        else
        {
            // Show spinner and hide content & results views while fetching matches
            matchesList.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            noItemsView.setVisibility(View.GONE);
            selectCollectionsLayout.setVisibility(View.GONE);

            // The task receives the same timestamp that the cache check used above.
            BackgroundTask<Void> task = new SaveMatchesTask(this, swatch, lastPaintUpdate);
            task.setResultListener(new BackgroundTask.ResultListener<Void>() {
                @Override
                public void onResult(Void result, int errorCode)
                {
                    // showMatches runs whatever the error code is, so a failed load still hides
                    // the spinner.
                    showMatches();
                }
            });
            task.start();
        }
    }

    private boolean isNameChanged()
    {
        // A null name with an empty field counts as unchanged; a null name with "a" in the field
        // makes equals(null) return false, which counts as a change, and "Red" against "Red" does
        // not.
        if(getNameText().length() == 0 && swatch.name == null) return false;
        return !getNameText().equals(swatch.name);
    }

    private String getNameText()
    {
        return nameEditor.getEditText().getText().toString();
    }

    private Intent buildResultIntent()
    {
        Intent intent = new Intent();
        intent.putExtra("resultSwatch", this.swatch);
        return intent;
    }

    private void initFromIntent()
    {
        // Views must be bound before setSwatch, because setSwatch themes and fills them.
        bindViews();

        if(getIntent().hasExtra("extraFolder"))
            folder = (SwatchCollection) getIntent().getSerializableExtra("extraFolder");
        setSwatch((Swatch)getIntent().getSerializableExtra("extraSwatch"));
        // Scanning stays enabled unless the extra is explicitly false, as openSwatchView sets it.
        if(!getIntent().getBooleanExtra("extraAllowScan", true)) setScanEnabled(false, false);

        // Do first-draw adjustments
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void bindViews()
    {
        appBarView = findViewById(R.id.layAppBar);
        rootLayout = findViewById(R.id.layout);
        nameEditor = new AutoSizeTextWatcher((EditText) findViewById(R.id.txtName));
        detailsView = findViewById(R.id.infoView);
        moreBar = findViewById(R.id.moreBar);
        scrollView = findViewById(R.id.scrollView);
        matchesItem = findViewById(R.id.btnMatches);
        matchesContent = findViewById(R.id.layMatchesContent);
        matchesDividerTop = findViewById(R.id.divMatchesTop);
        editItem = findViewById(R.id.btnEdit);
        matchesList = findViewById(R.id.layMatches);
        progressView = findViewById(R.id.progress);
        noItemsView = findViewById(R.id.noItemsView);
        selectCollectionsLayout = findViewById(R.id.laySelectMatchingCollections);
        selectCollectionsLabel = findViewById(R.id.lblSelectMatchingCollections);
        selectCollectionsButton = findViewById(R.id.btnSelectMatchingCollections);
        matchesDividerBottom =  findViewById(R.id.divMatches);
        previewItem = findViewById(R.id.btnPreview);
        previewContent = findViewById(R.id.layPreviewContent);
        previewPager = findViewById(R.id.pagerPreview);
        previewDivider = findViewById(R.id.divPreview);
        colorDataItem = findViewById(R.id.btnColorData);
        colorDataContent = findViewById(R.id.layColorDataContent);
        valuesView = findViewById(R.id.valuesView);
        colorDataDivider = findViewById(R.id.divColorData);

        // Show 'no items' content
        noItemsView.setContent(R.drawable.ic_no_items_pico_confused, R.string.oh_no, R.string.no_matches_found);

        // Matches start expanded, the others restore their saved state; none animate
        setMatchesExpanded(true, false);
        // Preview and values sections reopen in the state the user last left them in, without
        // animation.
        setPreviewExpanded(CalibrationState.isColorDataPreviewOpen(this), false);
        setColorDataExpanded(CalibrationState.isColorDataValuesOpen(this), false);

        // Restores the last preview page; the listener below saves each newly selected page for
        // next time.
        previewPager.setDefPageIndex(CalibrationState.getColorDataPreviewPageIndex(this));

        previewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position)
            {
                CalibrationState.setColorDataPreviewPageIndex(ColorDataActivity.this, position);
            }
        });

        moreBar.setOnActionListener(this);
    }

    public void onMatchesClick(View view)
    {
        // The new state is the opposite of the current visibility, and it is saved so it persists.
        boolean willBeExpanded = (matchesContent.getVisibility() != View.VISIBLE);
        setMatchesExpanded(willBeExpanded, true);
        CalibrationState.setColorDataMatchesOpen(this, willBeExpanded);
    }

    public void onEditClick(View view)
    {
        Intent intent = new Intent(this, MatchCollectionsEditActivity.class);
        // Request code 0 is the one onActivityResult checks for a change in match collections.
        startActivityForResult(intent, 0);
    }

    public void onPreviewClick(View view)
    {
        boolean willOpen = (previewContent.getVisibility() != View.VISIBLE);
        setPreviewExpanded(willOpen, true);
        CalibrationState.setColorDataPreviewOpen(ColorDataActivity.this, willOpen);
    }

    public void onColorDataClick(View view)
    {
        boolean willOpen = (colorDataContent.getVisibility() != View.VISIBLE);
        setColorDataExpanded(willOpen, true);
        CalibrationState.setColorDataValuesOpen(ColorDataActivity.this, willOpen);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result)
    {
        super.onActivityResult(requestCode, resultCode, result);
        // MatchCollectionsEditActivity returns RESULT_OK only when the user changed the selection,
        // so leaving without changes never triggers a reload.
        if(resultCode == RESULT_OK)
        {
            if(requestCode == 0)
            {
                // Load matches if selected collection preferences were changed
                if(result.getBooleanExtra("resultChanged", false)) loadMatches();
            }
        }
    }
}
