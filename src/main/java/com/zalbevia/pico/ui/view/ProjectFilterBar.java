/*
 * Lets the user check placement categories and keeps one checked flag per Space.Placement in
 * filterStates, with each option label coloured to match. Every check change passes through
 * setCategoryChecked(), whose refreshState() shows or hides the clear control and sends the
 * checked list to the listener. The filter panel and the select panel exclude each other: opening
 * one calls the other's setter with false. The listener is attached after construction, so the
 * initial collapse in the constructor reports nothing.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bar of options that lets the user filter, select, and share or delete projects.
 */
public final class ProjectFilterBar extends FrameLayout {

    /**
     * onFilterChanged receives the checked placements in enum order, or an empty list when none is
     * checked.
     */
    public interface FilterListener {
        void onFilterChanged(List<Space.Placement> categories);
        void onSelectModeChanged(boolean isSelectModeActive);
        void onShare();
        void onDelete();
    }

    private final View clearLayout;
    private final View clearButton;

    private final View filterButton;
    private final ArrowView filterArrow;
    private final TextView filterLabel;
    private final View filterOptions;

    private final View selectButton;
    private final ArrowView selectArrow;
    private final TextView selectLabel;
    private final View selectOptions;

    /**
     * Public so that callers can change these buttons directly; their clicks are still forwarded
     * to onShare and onDelete.
     */
    public final CircleButton shareButton;
    public final CircleButton deleteButton;

    /**
     * Both maps are keyed by every Space.Placement value; each Placement needs a label entry in
     * initFilterLabels() or the loop there throws on a null label.
     */
    private Map<Space.Placement,TextView> filterLabels;
    private Map<Space.Placement,Boolean> filterStates;

    /**
     * Only one of these two flags can be true after a setter returns, because expanding one
     * collapses the other.
     */
    private boolean filterExpanded;
    private boolean selectExpanded;

    private FilterListener actionListener;

    public ProjectFilterBar(Context context, AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_project_filter_bar, this, true);

        clearLayout = findViewById(R.id.layFilterClear);
        clearButton = findViewById(R.id.btnFilterClear);

        filterButton = findViewById(R.id.btnFilter);
        filterArrow = findViewById(R.id.arrowFilter);
        filterLabel = findViewById(R.id.lblFilter);
        filterOptions = findViewById(R.id.layFilterOptions);

        selectButton = findViewById(R.id.btnSelect);
        selectArrow = findViewById(R.id.arrowSelect);
        selectLabel = findViewById(R.id.lblSelect);
        selectOptions = findViewById(R.id.laySelectOptions);

        shareButton = findViewById(R.id.btnShare);
        deleteButton = findViewById(R.id.btnDelete);

        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFilters();
            }
        });

        filterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setFilterExpanded(!filterExpanded, true);
            }
        });

        selectButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectExpanded(!selectExpanded, true);
            }
        });

        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be unset or null, so every callback is guarded.
                if (actionListener != null) {
                    actionListener.onShare();
                }
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null) {
                    actionListener.onDelete();
                }
            }
        });

        // initFilterLabels() must run first: updateFilterLabelColor(), called from
        // setFilterExpanded(), reads filterStates, which is null until this call fills it.
        initFilterLabels();
        setFilterExpanded(false, false);
        setSelectExpanded(false, false);
    }

    /**
     * Each setCategoryChecked() call already runs refreshState(), so the listener gets
     * onFilterChanged once per placement and then once more from the call at the end.
     */
    private void clearFilters() {

        for (Space.Placement category : Space.Placement.values()) {
            setCategoryChecked(category, false);
        }

        updateFilterLabelColor();
        refreshState();
    }

    private List<Space.Placement> getSelectedCategories() {

        List<Space.Placement> selected = new ArrayList<>();

        for (Space.Placement category : Space.Placement.values()) {
            // Unboxing is safe here because initFilterLabels() stores false for every enum value.
            if (filterStates.get(category)) {
                selected.add(category);
            }
        }

        return selected;
    }

    private void initFilterLabels() {

        filterLabels = new HashMap<>();
        filterStates = new HashMap<>();

        filterLabels.put(Space.Placement.Interior, findViewById(R.id.lblInterior));
        filterLabels.put(Space.Placement.Exterior, findViewById(R.id.lblExterior));

        // Every enum value gets an initial false state and a click listener that toggles it.
        for (final Space.Placement placement : Space.Placement.values()) {
            filterStates.put(placement, false);
            filterLabels.get(placement).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleCategory(placement);
                }
            });
        }
    }

    private void setCategoryChecked(Space.Placement placement, boolean checked) {

        filterStates.put(placement, checked);

        // Checked options use text_1_dark and unchecked ones text_2_dark; the filter and select
        // labels use the same pair.
        int colorId = checked ? R.color.text_1_dark : R.color.text_2_dark;
        int color = ContextCompat.getColor(getContext(), colorId);

        filterLabels.get(placement).setTextColor(color);

        refreshState();
    }

    private void toggleCategory(Space.Placement placement) {

        setCategoryChecked(placement, !filterStates.get(placement));
    }

    private void updateFilterLabelColor() {

        // The filter label is highlighted while its panel is open or while any category is
        // checked. For example, collapsed with Interior checked still counts as active.
        boolean active = filterExpanded || !getSelectedCategories().isEmpty();

        int colorId = active ? R.color.text_1_dark : R.color.text_2_dark;
        int color = ContextCompat.getColor(getContext(), colorId);

        filterLabel.setTextColor(color);
    }

    private void refreshState() {

        boolean anyItemsSelected = !getSelectedCategories().isEmpty();

        if (anyItemsSelected) {
            clearLayout.setVisibility(View.VISIBLE);
            // Only the left padding changes: 10dp while the clear control is visible beside the
            // button, 20dp when it is gone.
            filterButton.setPadding((int) DisplayUtils.dpToPx(getContext(), 10), filterButton.getPaddingTop(), filterButton.getPaddingRight(), filterButton.getPaddingBottom());
        }
        else {
            clearLayout.setVisibility(View.GONE);
            filterButton.setPadding((int) DisplayUtils.dpToPx(getContext(), 20), filterButton.getPaddingTop(), filterButton.getPaddingRight(), filterButton.getPaddingBottom());
        }

        if (actionListener != null) {
            actionListener.onFilterChanged(getSelectedCategories());
        }
    }

    public final boolean isSelectExpanded() {

        return selectExpanded;
    }

    public final void setFilterExpanded(boolean expanded, boolean animate) {

        filterExpanded = expanded;

        // This call is passed false, so setSelectExpanded() does not call back here and the mutual
        // calls stop after one level.
        if (filterExpanded) {
            setSelectExpanded(false, animate);
        }

        ArrowView.ArrowDirection direction = filterExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down;
        filterArrow.setDirection(direction, animate);

        updateFilterLabelColor();

        // Same as filterExpanded here, since the field was just assigned from this parameter.
        int visibility = expanded ? View.VISIBLE : View.GONE;
        filterOptions.setVisibility(visibility);
    }

    public final void setSelectExpanded(boolean expanded, boolean animate) {

        selectExpanded = expanded;

        // As in setFilterExpanded(), passing false stops the mutual calls after one level.
        if (selectExpanded) {
            setFilterExpanded(false, animate);
        }

        ArrowView.ArrowDirection direction = selectExpanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down;
        selectArrow.setDirection(direction, animate);

        selectLabel.setText(selectExpanded ? R.string.cancel : R.string.select);

        int colorId = selectExpanded ? R.color.text_1_dark : R.color.text_2_dark;
        selectLabel.setTextColor(ContextCompat.getColor(getContext(), colorId));

        int visibility = expanded ? View.VISIBLE : View.GONE;
        selectOptions.setVisibility(visibility);

        // Fires on every call, including when nothing changed. For example, expanding the filter
        // panel reports onSelectModeChanged(false).
        if (actionListener != null) {
            actionListener.onSelectModeChanged(selectExpanded);
        }
    }

    /**
     * Replaces any earlier listener; null is allowed because every caller checks for it.
     */
    public final void setOnActionListener(FilterListener listener) {

        actionListener = listener;
    }
}
