/*
 * A bar with two panels that are never open together: a colour-family filter panel and a selection
 * panel holding action buttons. Which filters are selected is stored only in the visibility of
 * indicator views, indexed by ColorFamily ordinal. Toggling or clearing a filter recomputes that
 * list, updates the clear button and padding, and passes the list to the ActionListener. Expanding
 * either panel collapses the other first, and clicks on the action buttons are only forwarded to
 * the listener when one is set.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.ColorFilter.ColorFamily;
import com.zalbevia.pico.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public final class CollectionFilterBar extends FrameLayout {
    /**
     * Receives filter changes, select-panel changes and action button presses from the bar.
     */
    public interface ActionListener {
        void onFilterSelectionChanged(List<ColorFamily> colorFamilies);
        void onSelectExpandedChanged(boolean expanded);
        void onSelectAll();

        void onShare();
        void onAdd();
        void onBookmark();
        void onCompare();
        void onDelete();
    }

    private final View filterButton;
    private final ArrowView filterArrow;
    private final TextView filterLabel;
    private final View filterOptions;

    // A filter counts as selected while its indicator view is visible
    private View[] filterViews;
    /**
     * Child i of layFilters stands for ColorFamily.values()[i]. The children must follow the enum
     * order, and there must be at least as many as there are constants, because lookups index
     * these arrays by ordinal.
     */
    private CircleButton[] filterButtons;

    private final View clearLayout;
    private final View clearButton;

    private final View selectAllLayout;
    private final View selectAllButton;
    private final View selectButton;
    private final ArrowView selectArrow;
    private final TextView selectLabel;
    private final View selectOptions;
    /**
     * Public so callers can change each action button directly, for example enabling it or setting
     * its icon.
     */
    public final CircleButton shareButton;
    public final CircleButton addButton;
    public final CircleButton bookmarkButton;
    public final CircleButton compareButton;
    public final CircleButton deleteButton;

    private boolean filtersExpanded;
    private boolean selectExpanded;
    /**
     * When false, the select-all button stays hidden even while the selection panel is open.
     */
    private boolean selectAllEnabled;

    private ActionListener actionListener;

    public CollectionFilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_collection_filter_bar, this, true);

        clearLayout = findViewById(R.id.layFilterClear);
        clearButton = findViewById(R.id.btnFilterClear);
        filterButton = findViewById(R.id.btnFilter);
        filterArrow = findViewById(R.id.arrowFilter);
        filterLabel = findViewById(R.id.lblFilter);
        filterOptions = findViewById(R.id.layFilterOptions);

        selectAllLayout = findViewById(R.id.laySelectAll);
        selectAllButton = findViewById(R.id.btnSelectAll);
        selectButton = findViewById(R.id.btnSelect);
        selectArrow = findViewById(R.id.arrowSelect);
        selectLabel = findViewById(R.id.lblSelect);
        selectOptions = findViewById(R.id.laySelectOptions);

        shareButton = findViewById(R.id.btnShare);
        addButton = findViewById(R.id.btnAdd);
        bookmarkButton = findViewById(R.id.btnBookmark);
        compareButton = findViewById(R.id.btnCompare);
        deleteButton = findViewById(R.id.btnDelete);

        clearButton.setOnClickListener(this::onClearClick);
        filterButton.setOnClickListener(this::onFilterToggleClick);
        selectAllButton.setOnClickListener(this::onSelectAllClick);
        selectButton.setOnClickListener(this::onSelectToggleClick);

        shareButton.setOnClickListener(this::onShareClick);
        addButton.setOnClickListener(this::onAddClick);
        bookmarkButton.setOnClickListener(this::onBookmarkClick);
        compareButton.setOnClickListener(this::onCompareClick);
        deleteButton.setOnClickListener(this::onDeleteClick);

        // Must run before the two setters below, which read filterViews through updateFilterColor.
        initFilters();

        // Starts with both panels closed and without animation; no listener is set yet, so no
        // callbacks fire.
        setFilterExpanded(false, false);
        setSelectExpanded(false, false);

        setSelectAllEnabled(true);
    }

    private void toggleFilterView(ColorFamily colorFamily) {
        // Switched between VISIBLE and INVISIBLE, so the indicator keeps its layout space while
        // unselected.
        View view = filterViews[colorFamily.ordinal()];
        boolean isVisible = view.getVisibility() == View.VISIBLE;
        view.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        updateFilterState();
    }

    private void updateFilterColor() {
        // The label is highlighted while the filter panel is open or while any filter is selected.
        boolean highlight = filtersExpanded || !getSelectedFilters().isEmpty();
        int color = ContextCompat.getColor(getContext(), highlight ? R.color.text_1_dark : R.color.text_2_dark);
        filterLabel.setTextColor(color);
    }

    private void updateFilterState() {
        // The clear button shows only while a filter is selected; the filter button's left padding
        // drops from 20dp to 10dp to sit next to it.
        if (getSelectedFilters().isEmpty()) {
            clearLayout.setVisibility(GONE);
            filterButton.setPadding((int) DisplayUtils.dpToPx(getContext(), 20),
                    filterButton.getPaddingTop(),
                    filterButton.getPaddingRight(),
                    filterButton.getPaddingBottom());
        }
        else {
            clearLayout.setVisibility(VISIBLE);
            filterButton.setPadding((int) DisplayUtils.dpToPx(getContext(), 10),
                    filterButton.getPaddingTop(),
                    filterButton.getPaddingRight(),
                    filterButton.getPaddingBottom());
        }

        // Passes the full selection each time, including an empty list after clearing.
        if (actionListener != null)
            actionListener.onFilterSelectionChanged(getSelectedFilters());
    }

    private void updateSelectAllVisibility() {
        // Select-all needs both the selection panel open and the feature enabled; the select
        // button's right padding is 10dp beside it and 20dp alone.
        boolean visible = selectExpanded && selectAllEnabled;
        selectAllLayout.setVisibility(visible ? VISIBLE : GONE);
        selectButton.setPadding(selectButton.getPaddingLeft(),
                selectButton.getPaddingTop(),
                (int) DisplayUtils.dpToPx(getContext(), visible ? 10 : 20),
                selectButton.getPaddingBottom());
    }

    /**
     * The listener is notified even when no filter was selected beforehand.
     */
    private void clearFilters() {
        for (ColorFamily colorFamily : ColorFamily.values())
            filterViews[colorFamily.ordinal()].setVisibility(View.INVISIBLE);
        updateFilterColor();
        updateFilterState();
    }

    private List<ColorFamily> getSelectedFilters() {
        // The list follows the enum declaration order, not the order in which filters were
        // clicked.
        List<ColorFamily> colorFamilies = new ArrayList<>();
        for (ColorFamily colorFamily : ColorFamily.values())
            if (filterViews[colorFamily.ordinal()].getVisibility() == View.VISIBLE)
                colorFamilies.add(colorFamily);
        return colorFamilies;
    }

    /**
     * The index is captured per button, so each click toggles its own colour family.
     */
    private void bindFilterButton(final int index) {
        filterButtons[index].setOnClickListener(v -> onFilterButtonClick(index, v));
    }

    private void initFilters() {
        ViewGroup filterLayout = findViewById(R.id.layFilters);

        filterViews = new View[filterLayout.getChildCount()];
        filterButtons = new CircleButton[filterLayout.getChildCount()];
        for (int i = 0; i < filterLayout.getChildCount(); ++i) {
            ViewGroup itemContainer = (ViewGroup) filterLayout.getChildAt(i);
            filterViews[i] = itemContainer.getChildAt(0);
            filterButtons[i] = (CircleButton) itemContainer.getChildAt(1);

            // Every filter starts unselected.
            filterViews[i].setVisibility(View.INVISIBLE);
            bindFilterButton(i);
        }
    }

    private void onFilterButtonClick(int index, View v) {
        // Maps the button index back to its colour family by ordinal.
        toggleFilterView(ColorFamily.values()[index]);
    }

    private void onClearClick(View v) {
        clearFilters();
    }

    private void onFilterToggleClick(View v) {
        setFilterExpanded(!filtersExpanded, true);
    }

    private void onSelectAllClick(View v) {
        if (actionListener != null)
            actionListener.onSelectAll();
    }

    private void onSelectToggleClick(View v) {
        setSelectExpanded(!selectExpanded, true);
    }

    private void onShareClick(View v) {
        if (actionListener != null)
            actionListener.onShare();
    }

    private void onAddClick(View v) {
        if (actionListener != null)
            actionListener.onAdd();
    }

    private void onBookmarkClick(View v) {
        if (actionListener != null)
            actionListener.onBookmark();
    }

    private void onCompareClick(View v) {
        if (actionListener != null)
            actionListener.onCompare();
    }

    private void onDeleteClick(View v) {
        if (actionListener != null)
            actionListener.onDelete();
    }

    public void setFilterExpanded(boolean expanded, boolean animate) {
        this.filtersExpanded = expanded;
        // Collapsing the other panel passes false, so the two setters do not call each other
        // endlessly.
        if (expanded)
            setSelectExpanded(false, animate);
        filterArrow.setDirection(filtersExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        updateFilterColor();

        // The options panel switches instantly; only the arrow uses the animate flag.
        filterOptions.setVisibility(expanded ? VISIBLE : GONE);
    }

    public void setSelectExpanded(boolean expanded, boolean animate) {
        this.selectExpanded = expanded;
        // Passing false stops the recursion; this is also how the listener hears
        // onSelectExpandedChanged(false) when the filter panel opens.
        if (expanded)
            setFilterExpanded(false, animate);
        selectArrow.setDirection(selectExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, animate);
        selectLabel.setText(selectExpanded ? R.string.cancel : R.string.select);

        selectLabel.setTextColor(ContextCompat.getColor(getContext(), selectExpanded ? R.color.text_1_dark : R.color.text_2_dark));
        // updateSelectAllVisibility below overrides this using selectAllEnabled, so its visibility
        // is set last.
        selectAllLayout.setVisibility(expanded ? VISIBLE : GONE);
        selectOptions.setVisibility(expanded ? VISIBLE : GONE);
        updateSelectAllVisibility();

        // Fires on every call, even when the state has not changed.
        if (actionListener != null)
            actionListener.onSelectExpandedChanged(selectExpanded);
    }

    public void hideSelectButton() {
        selectButton.setVisibility(GONE);
    }

    public boolean isSelectExpanded() {
        return selectExpanded;
    }

    public void setOnActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    public void setSelectAllEnabled(boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
        updateSelectAllVisibility();
    }
}
