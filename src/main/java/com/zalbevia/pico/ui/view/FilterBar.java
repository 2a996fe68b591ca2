/*
 * Combines a filter dropdown, a selection mode and action buttons in one bar, reporting changes
 * through a single OnActionListener. The constructor inflates view_filter_bar into the bar, wires
 * the click handlers and collects the filter views and buttons from layFilters. It then starts the
 * bar collapsed, out of select mode and with select-all enabled. A filter counts as active exactly
 * when its view is VISIBLE, and a FilterType's ordinal is its index among the children of
 * layFilters. Filter changes reach the listener through onFiltersChanged, and mode changes through
 * onSelectModeChanged.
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
import com.zalbevia.pico.model.Filter.FilterType;
import com.zalbevia.pico.util.DimensUtils;

import java.util.ArrayList;
import java.util.List;

public final class FilterBar extends FrameLayout {

    public final CircleButton shareButton;
    public final CircleButton addButton;
    public final CircleButton bookmarkButton;
    public final CircleButton compareButton;
    public final CircleButton deleteButton;
    private final View clearLayout;
    private final View clearButton;
    private final View filterButton;
    private final ArrowView filterArrow;
    private final TextView filterLabel;
    private final View filterOptions;
    private final View selectAllLayout;
    private final View selectAllButton;
    private final View selectButton;
    private final ArrowView selectArrow;
    private final TextView selectLabel;
    private final View selectOptions;
    /**
     * Expanded filter options and select mode are kept mutually exclusive by their setters.
     */
    boolean filtersExpanded;
    boolean selectMode;
    /**
     * Parallel arrays indexed like the children of layFilters, which is also how FilterType
     * ordinals index them.
     */
    private View[] filterViews;
    private CircleButton[] filterButtons;
    OnActionListener actionListener;
    private boolean selectAllEnabled;

    public FilterBar(Context context) {
        this(context, null);
    }

    public FilterBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_bar, this, true);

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

        clearButton.setOnClickListener(new ClearFilterClickListener(this));
        filterButton.setOnClickListener(new FilterClickListener(this));
        selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        selectButton.setOnClickListener(new SelectClickListener(this));
        shareButton.setOnClickListener(new ShareClickListener(this));
        addButton.setOnClickListener(new AddClickListener(this));
        bookmarkButton.setOnClickListener(new BookmarkClickListener(this));
        compareButton.setOnClickListener(new CompareClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));

        // Filter views must be found before the next calls, since updateFilterLabel reads them;
        // actionListener is still null here, so these initial states send no callbacks.
        findFilterViews();
        setFilterOptionsShown(false, false);
        setSelectMode(false, false);
        // Set after select mode is off, so select-all starts hidden even though it is enabled.
        setSelectAllEnabled(true);
    }

    // Helper methods
    private void bindFilterButton(int index) {
        CircleButton circleButton = filterButtons[index];
        circleButton.setOnClickListener(new FilterItemClickListener(this, index));
    }

    /**
     * Flips one filter between visible and invisible, then reports the new set through
     * updateFilterPadding.
     */
    private void toggleFilter(FilterType filterType) {
        View targetView = filterViews[filterType.ordinal()];
        boolean isVisible = targetView.getVisibility() == View.VISIBLE;
        targetView.setVisibility(isVisible ? INVISIBLE : VISIBLE);
        updateFilterPadding();
    }

    /**
     * Hides every filter, so the listener receives an empty list from updateFilterPadding.
     */
    final void resetFilters() {
        for (FilterType filterType : FilterType.values()) {
            View targetView = filterViews[filterType.ordinal()];
            targetView.setVisibility(INVISIBLE);
        }

        updateFilterLabel();
        updateFilterPadding();
    }

    /**
     * The result follows FilterType declaration order, not the order in which filters were turned
     * on: turning on the filter with ordinal 2 and then the one with ordinal 0 yields [0, 2].
     */
    private List<FilterType> getVisibleFilters() {
        List<FilterType> visibleFilters = new ArrayList<>();

        for (FilterType filterType : FilterType.values()) {
            View filterView = filterViews[filterType.ordinal()];

            if (filterView.getVisibility() == VISIBLE) {
                visibleFilters.add(filterType);
            }
        }

        return visibleFilters;
    }

    /**
     * Each child of layFilters must be a ViewGroup holding the indicator view at index 0 and a
     * CircleButton at index 1, or the casts fail; with fewer children than FilterType values,
     * lookups by ordinal go out of bounds.
     */
    private void findFilterViews() {
        ViewGroup layFilters = findViewById(R.id.layFilters);

        filterViews = new View[layFilters.getChildCount()];
        filterButtons = new CircleButton[layFilters.getChildCount()];

        for (int i = 0; i < layFilters.getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) layFilters.getChildAt(i);

            filterViews[i] = viewGroup.getChildAt(0);
            filterButtons[i] = (CircleButton) viewGroup.getChildAt(1);

            filterViews[i].setVisibility(INVISIBLE);

            bindFilterButton(i);
        }
    }

    private void updateFilterLabel() {
        // The label is dimmed only when the options are collapsed and no filter is active; a
        // collapsed bar with one active filter keeps the bright color.
        boolean isInactive = !filtersExpanded && getVisibleFilters().isEmpty();
        int textColor = ContextCompat.getColor(getContext(), isInactive ?
                R.color.text_2_dark : R.color.text_1_dark);
        filterLabel.setTextColor(textColor);
    }

    private void updateFilterPadding() {
        // With no active filter, the clear control is hidden and the filter button gets 20dp of
        // left padding; otherwise the clear control shows and the padding shrinks to 10dp.
        if (getVisibleFilters().isEmpty()) {
            clearLayout.setVisibility(GONE);

            filterButton.setPadding((int) DimensUtils.dpToPx(getContext(), 20),
                    filterButton.getPaddingTop(),
                    filterButton.getPaddingRight(),
                    filterButton.getPaddingBottom());
        } else {
            clearLayout.setVisibility(VISIBLE);

            filterButton.setPadding((int) DimensUtils.dpToPx(getContext(), 10),
                    filterButton.getPaddingTop(),
                    filterButton.getPaddingRight(),
                    filterButton.getPaddingBottom());
        }

        // Every padding update reports the current list, even when it is unchanged.
        if (actionListener != null) {
            actionListener.onFiltersChanged(getVisibleFilters());
        }
    }

    private void updateSelectAllVisibility() {
        // Select-all appears only in select mode with select-all enabled; the select button's
        // right padding is 10dp beside it and 20dp without it.
        boolean isSelectAllAvailable = selectMode && selectAllEnabled;
        int selectPadding = isSelectAllAvailable ? 10 : 20;
        selectAllLayout.setVisibility(isSelectAllAvailable ? VISIBLE : GONE);
        selectButton.setPadding(selectButton.getPaddingLeft(), selectButton.getPaddingTop(),
                (int) DimensUtils.dpToPx(getContext(), selectPadding), selectButton.getPaddingBottom());
    }

    public final void hideSelectButton() {
        selectButton.setVisibility(GONE);
    }

    public final void setFilterOptionsShown(boolean isShown, boolean isAnimated) {
        // Showing the options leaves select mode first; that nested call passes false, so it does
        // not call back here and the pair never recurses.
        filtersExpanded = isShown;

        if (filtersExpanded) {
            setSelectMode(false, isAnimated);
        }

        filterArrow.setDirection(filtersExpanded ?
                ArrowView.Direction.Up : ArrowView.Direction.Down, isAnimated);
        updateFilterLabel();
        filterOptions.setVisibility(!isShown ? GONE : VISIBLE);
    }

    public final void setSelectMode(boolean isActive, boolean isAnimated) {
        selectMode = isActive;

        // Likewise, entering select mode collapses the filter options with a false argument, which
        // does not re-enter this method.
        if (selectMode) {
            setFilterOptionsShown(false, isAnimated);
        }

        selectArrow.setDirection(selectMode ?
                ArrowView.Direction.Up : ArrowView.Direction.Down, isAnimated);
        selectLabel.setText(selectMode ? R.string.cancel : R.string.select);

        int textColor = ContextCompat.getColor(getContext(), selectMode ?
                R.color.text_1_dark : R.color.text_2_dark);
        selectLabel.setTextColor(textColor);

        // updateSelectAllVisibility below replaces this visibility, taking selectAllEnabled into
        // account.
        selectAllLayout.setVisibility(isActive ? VISIBLE : GONE);
        selectOptions.setVisibility(isActive ? VISIBLE : GONE);
        updateSelectAllVisibility();

        // The listener hears every call, including ones that leave the mode unchanged.
        if (actionListener != null) {
            actionListener.onSelectModeChanged(selectMode);
        }
    }

    public final boolean isSelectMode() {
        return selectMode;
    }

    public final void setOnActionListener(OnActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Takes effect at once while in select mode; outside it, select-all stays hidden either way.
     */
    public final void setSelectAllEnabled(boolean selectAllEnabled) {
        this.selectAllEnabled = selectAllEnabled;
        updateSelectAllVisibility();
    }

    // Nested types
    public interface OnActionListener {

        void onSelectAll();

        /**
         * Receives the active filters in FilterType order each time the filter padding is updated.
         */
        void onFiltersChanged(List<FilterType> filterTypes);

        void onShare();

        void onSelectModeChanged(boolean isSelectMode);

        void onAdd();

        void onBookmark();

        void onCompare();

        void onDelete();
    }
}
