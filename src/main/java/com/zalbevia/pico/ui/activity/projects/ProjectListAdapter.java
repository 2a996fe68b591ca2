/*
 * Shows a list of projects in a RecyclerView, narrowed by a text filter and with an optional
 * selection mode. setProjects and setFilterText both rebuild filteredProjects from allProjects,
 * and every row position refers to that filtered list. In selection mode a tap flips the project's
 * favorite flag, which serves as its check state, and tells the listener. Otherwise a tap hands
 * the project to the listener. setProjects must run before setFilterText, because applyFilter
 * walks allProjects.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.project.Project;
import com.zalbevia.pico.project.Space;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.util.DateFormatter;
import com.zalbevia.pico.util.TextFormat;

import java.util.ArrayList;
import java.util.List;

public final class ProjectListAdapter extends RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder> {

    /**
     * The list passed to setProjects is kept as the same object, so removeAt also removes the
     * project from the caller's list.
     */
    private List<Project> allProjects;
    /**
     * Built as a new ArrayList on each applyFilter and null until the first setProjects;
     * getItemCount returns 0 while it is null.
     */
    private List<Project> filteredProjects;

    private String filterText = null;
    /**
     * When true, check boxes are shown and a tap toggles the project's favorite flag instead of
     * opening the project.
     */
    private boolean selectionMode = false;
    private OnProjectClickListener listener;

    /**
     * Keeps the order of allProjects and refreshes every row, since positions can shift anywhere
     * in the list.
     */
    private void applyFilter() {
        filteredProjects = new ArrayList<>();
        for (final Project project : allProjects) {
            if (matchesFilter(project))
                filteredProjects.add(project);
        }
        notifyDataSetChanged();
    }

    /**
     * The check box shows project.favorite. It is removed from the layout with GONE, not just
     * hidden, when selection mode is off.
     */
    private void updateCheckState(final ProjectViewHolder holder, final Project project) {
        holder.checkImage.setImageResource(project.favorite ?
                R.drawable.ic_check_box_checked :
                R.drawable.ic_check_box_unchecked);
        holder.checkImage.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Set again on every bind because a recycled holder can show a different project; the lambda
     * captures the project bound this time.
     */
    private void setRowClickListener(final ProjectViewHolder holder, final Project project) {
        holder.itemView.setOnClickListener(v -> onRowClicked(holder, project));
    }

    /**
     * Only the tapped row's check box is updated, not the whole list. With no listener the flag
     * still flips, but nobody is told.
     */
    private void onRowClicked(final ProjectViewHolder holder, final Project project) {
        if (this.selectionMode) {
            project.favorite = !project.favorite;
            updateCheckState(holder, project);
            if (this.listener != null)
                this.listener.onSelectionChanged();
        } else if (this.listener != null) {
            this.listener.onProjectSelected(project);
        }
    }

    /**
     * Case-insensitive substring match, tried in order on the project name, each space name, and
     * each surface name inside that space; null names are skipped. A null or empty filter matches
     * everything. For example, filter "kit" keeps a project named "House" that has a space named
     * "Kitchen".
     */
    private boolean matchesFilter(final Project project) {
        if (this.filterText == null || this.filterText.length() == 0)
            return true;

        if (project.name != null && project.name.toLowerCase().contains(this.filterText.toLowerCase()))
            return true;

        for (final Space space : project.spaces) {
            if (space.name != null && space.name.toLowerCase().contains(this.filterText.toLowerCase()))
                return true;

            for (final Surface surface : space.surfaces) {
                if (surface.name != null && surface.name.toLowerCase().contains(this.filterText.toLowerCase()))
                    return true;
            }
        }

        return false;
    }

    public List<Project> getAllProjects() {
        return allProjects;
    }

    public List<Project> getFilteredProjects() {
        return filteredProjects;
    }

    /**
     * Counts only projects that pass the current filter, so a favorite hidden by the filter is not
     * counted.
     */
    public int countSelected() {
        int count = 0;
        for (final Project project : this.filteredProjects) {
            if (project.favorite)
                count++;
        }
        return count;
    }

    public boolean hasFilter() {
        return this.filterText != null && !this.filterText.isEmpty();
    }

    public void removeAt(final int position) {
        // The position is in the filtered list; allProjects.remove(Object) then drops the first
        // element equal to that project.
        final Project project = this.filteredProjects.get(position);
        this.allProjects.remove(project);
        this.filteredProjects.remove(position);
        notifyItemRemoved(position);
        // The row that is now last is bound again to take the last-row divider.
        if (position > 0 && position == this.filteredProjects.size())
            notifyItemChanged(position - 1);
    }

    public void setListener(final OnProjectClickListener listener) {
        this.listener = listener;
    }

    public void setFilterText(final String filterText) {
        this.filterText = filterText;
        applyFilter();
    }

    public void setProjects(final List<Project> allProjects) {
        this.allProjects = allProjects;
        applyFilter();
    }

    /**
     * Does nothing when the mode is unchanged; otherwise rebinds every row so check boxes appear
     * or disappear.
     */
    public void setSelectionMode(final boolean selectionMode) {
        if (this.selectionMode == selectionMode)
            return;

        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    @Override
    public ProjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project, parent, false);
        return new ProjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProjectViewHolder holder, int position) {
        final Project project = this.filteredProjects.get(position);

        // The date pattern comes from a string resource, so the format can differ by locale.
        holder.dateLabel.setText(DateFormatter.formatWithPattern(project.createdAt, holder.dateLabel.getContext().getString(R.string.date_color_data)));
        holder.nameLabel.setText(project.getDisplayName(holder.itemView.getContext()));

        final int spaceCount = project.spaces.size();
        // The singular string is used only for exactly one space; zero takes the plural form, for
        // example "0 spaces".
        final String countText = holder.itemView.getContext().getString(spaceCount == 1 ? R.string.x_space : R.string.x_spaces, spaceCount);
        holder.countLabel.setText(countText);

        holder.areaLabel.setText(TextFormat.formatArea(project.getTotalArea()));

        // The last row takes a different divider color; removeAt rebinds the row that becomes last.
        int color = ContextCompat.getColor(holder.divider.getContext(), position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(color);

        setRowClickListener(holder, project);
        updateCheckState(holder, project);
    }

    @Override
    public int getItemCount() {
        return this.filteredProjects != null ? this.filteredProjects.size() : 0;
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does not search the
     * layout again.
     */
    public static class ProjectViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateLabel;
        public final TextView nameLabel;
        public final TextView countLabel;
        public final TextView areaLabel;
        public final View divider;
        public final ImageView checkImage;

        public ProjectViewHolder(View itemView) {
            super(itemView);

            this.dateLabel = itemView.findViewById(R.id.lblDate);
            this.nameLabel = itemView.findViewById(R.id.lblName);
            this.countLabel = itemView.findViewById(R.id.lblCount);
            this.areaLabel = itemView.findViewById(R.id.lblArea);
            this.divider = itemView.findViewById(R.id.div);
            this.checkImage = itemView.findViewById(R.id.imgSelect);
        }
    }

    /**
     * onProjectSelected fires for taps outside selection mode; onSelectionChanged fires after each
     * toggle in selection mode.
     */
    public interface OnProjectClickListener {
        void onProjectSelected(Project project);
        void onSelectionChanged();
    }
}
