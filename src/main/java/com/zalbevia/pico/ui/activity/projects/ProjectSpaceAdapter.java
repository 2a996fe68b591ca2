/*
 * Feeds a RecyclerView with spaces from a caller-supplied list, narrowed to those whose placement
 * appears in a type filter. Both setSpaces and setTypeFilter rebuild filteredSpaces through
 * applyFilter, and onBindViewHolder reads only from that filtered list. A row click does one of
 * two things: in selection mode it toggles the space's favorite flag as a selection mark,
 * otherwise it reports the space to the listener. getSelectedSpaces and deleteSelected look only
 * at filtered rows, and deleteSelected also removes from the caller's list.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.TextFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows spaces filtered by placement. In selection mode, Space.favorite serves as the selection
 * flag.
 */
public final class ProjectSpaceAdapter extends RecyclerView.Adapter<ProjectSpaceAdapter.ProjectSpaceHolder> {
    /**
     * Row-click callbacks: onSelectionChanged follows a toggle made in selection mode, and
     * onSpaceClick follows a click made outside it.
     */
    public interface SpaceListener {
        void onSelectionChanged();
        void onSpaceClick(Space space);
    }

    public static class ProjectSpaceHolder extends RecyclerView.ViewHolder {
        public final TintImageView checkIcon;
        public final TextView typeLabel;
        public final TextView nameLabel;
        public final TextView countLabel;
        public final TextView areaLabel;
        public final View divider;

        public ProjectSpaceHolder(View v) {
            super(v);
            typeLabel = v.findViewById(R.id.lblType);
            nameLabel = v.findViewById(R.id.lblName);
            countLabel = v.findViewById(R.id.lblCount);
            areaLabel = v.findViewById(R.id.lblArea);
            divider = v.findViewById(R.id.div);
            checkIcon = v.findViewById(R.id.imgSelect);
        }
    }

    /**
     * Holds the caller's list by reference, so removals in deleteSelected shrink that same list.
     */
    private List<Space> spaces;
    /**
     * Positions passed to onBindViewHolder and notifyItemRemoved index into this list, not into
     * spaces.
     */
    private List<Space> filteredSpaces = new ArrayList<>();
    /**
     * An empty filter lets every space through. setTypeFilter stores the given list directly, so
     * it must not be null.
     */
    private List<Space.Placement> typeFilter = new ArrayList<>();
    private boolean selectionMode = false;
    private SpaceListener listener;

    /**
     * In selection mode only this row's check icon is redrawn and no notify call is made. A
     * missing listener is tolerated in both branches.
     */
    private void onItemClick(ProjectSpaceHolder holder, Space space) {
        if (selectionMode) {
            space.favorite = !space.favorite;
            updateCheck(holder, space);

            if (listener != null) { listener.onSelectionChanged(); }
        }
        else {
            if (listener != null) { listener.onSpaceClick(space); }
        }
    }

    /**
     * The anonymous listener captures the space bound right now. Because onBindViewHolder calls
     * this on every bind, a recycled holder gets a new listener for its new space.
     */
    private void bindClick(ProjectSpaceHolder holder, Space space) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) { onItemClick(holder, space); }
        });
    }

    /**
     * Clears first, so a null spaces list leaves zero rows. Example: filter [Interior] over spaces
     * placed Interior, Exterior, Interior keeps the first and third, in their original order.
     */
    private void applyFilter() {
        filteredSpaces.clear();
        if (spaces == null) { return; }

        for (Space space : spaces) {
            if (typeFilter.isEmpty() || typeFilter.contains(space.placement)) {
                filteredSpaces.add(space);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The checked state is set even outside selection mode; the icon is then GONE, so it only
     * shows after selection mode turns on.
     */
    private void updateCheck(ProjectSpaceHolder holder, Space space) {
        @DrawableRes int drawable =
                space.favorite ?
                R.drawable.ic_check_box_checked :
                R.drawable.ic_check_box_unchecked;

        holder.checkIcon.setImageResource(drawable);
        holder.checkIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Only selected spaces that pass the filter are removed; favorites hidden by the filter stay.
     * Each index is read before its removal, so notifyItemRemoved gets the position the row had in
     * the list as it stood at that step. Example: selected rows at positions 1 and 3 give
     * notifications for 1 and then 2.
     */
    public final void deleteSelected() {
        List<Space> selectedSpaces = getSelectedSpaces();
        for (Space space : selectedSpaces) {
            spaces.remove(space);
            int index = filteredSpaces.indexOf(space);
            filteredSpaces.remove(space);
            notifyItemRemoved(index);
        }
    }

    /**************************
     * RecyclerView.Adapter<ProjectSpaceHolder>
     *************************/

    @Override
    public final void onBindViewHolder(ProjectSpaceHolder holder, int index) {
        // index is a position in filteredSpaces.
        Space space = filteredSpaces.get(index);

        holder.typeLabel.setText(
                EnumLabels.getSpaceTypeLabel(holder.itemView.getContext(), space.placement));
        holder.nameLabel.setText(space.getDisplayName(holder.itemView.getContext()));

        int surfaceCount = space.surfaces.size();
        // The singular string is picked only for exactly one surface, so zero uses the plural
        // form.
        String countText = holder.itemView.getContext().getString(
                surfaceCount == 1 ? R.string.x_surface : R.string.x_surfaces, surfaceCount);
        holder.countLabel.setText(countText);

        float totalArea = space.getTotalArea();
        holder.areaLabel.setText(TextFormat.formatArea(totalArea));

        // The last row gets divider_1_dark and every other row divider_2_dark.
        int dividerColor = ContextCompat.getColor(holder.divider.getContext(),
                index == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(dividerColor);

        bindClick(holder, space);
        updateCheck(holder, space);
    }

    @Override
    public final ProjectSpaceHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_project_space, parent, false);
        return new ProjectSpaceHolder(v);
    }

    /**************************
     * Public
     *************************/

    public final List<Space> getSelectedSpaces() {
        // Builds a new list on each call from filteredSpaces only, so spaces marked favorite but
        // hidden by the filter are not returned.
        List<Space> selectedSpaces = new ArrayList<>();
        for (Space space : filteredSpaces) {
            if (space.favorite) { selectedSpaces.add(space); }
        }
        return selectedSpaces;
    }

    public final void setTypeFilter(List<Space.Placement> value) {
        // The list is kept by reference and re-filtered at once.
        typeFilter = value;
        applyFilter();
    }

    public final void setListener(SpaceListener value) { listener = value; }

    @Override
    public final int getItemCount() { return spaces != null ? filteredSpaces.size() : 0; }

    public final void setSelectionMode(boolean value) {
        // The early return skips a full rebind when the mode is unchanged. A real switch rebinds
        // every row so updateCheck can show or hide all check icons.
        if (selectionMode == value) return;
        selectionMode = value;
        notifyDataSetChanged();
    }

    public final void setSpaces(List<Space> value) {
        spaces = value;
        applyFilter();
    }

    public final List<Space> getSpaces() { return spaces; }
}
