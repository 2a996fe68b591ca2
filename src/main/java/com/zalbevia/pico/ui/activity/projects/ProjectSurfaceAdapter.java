/*
 * Lists the caller's surfaces in a RecyclerView, each row showing a name, the wall area with a
 * quantity multiplier, a swatch and a selection checkbox. Clicks on a row or on its color circle
 * go to onItemClick. In selection mode that toggles Surface.selected and redraws the row's
 * checkbox; otherwise it hands the surface to the listener. setSurfaces and setSelectionMode
 * rebind every row, and countSelected lets the owner count toggled surfaces.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.project.Surface;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.ui.view.ColorDetailsView;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.TextFormat;

import java.util.List;

public final class ProjectSurfaceAdapter extends RecyclerView.Adapter<ProjectSurfaceAdapter.SurfaceHolder> {
    /**
     * onSelectionChanged follows a toggle made in selection mode, and onSurfaceClick follows a
     * click made outside it.
     */
    public interface SurfaceListener {
        void onSelectionChanged();
        void onSurfaceClick(Surface surface);
    }

    public static class SurfaceHolder extends RecyclerView.ViewHolder {
        public final TintImageView checkIcon;
        public final TextView nameLabel;
        public final TextView areaLabel;
        public final ColorDetailsView colorView;
        public final View divider;

        public SurfaceHolder(View v) {
            super(v);
            nameLabel = v.findViewById(R.id.lblName);
            areaLabel = v.findViewById(R.id.lblArea);
            colorView = v.findViewById(R.id.colorDetails);
            divider = v.findViewById(R.id.div);
            checkIcon = v.findViewById(R.id.imgSelect);
        }
    }

    /**
     * Held by reference with no filtering, so adapter positions map straight to list indices.
     */
    private List<Surface> surfaces;
    private boolean selectionMode = false;
    private SurfaceListener listener;

    /**
     * Only the clicked row's checkbox is redrawn; the other rows are not notified.
     */
    private void onItemClick(SurfaceHolder holder, Surface surface) {
        if (selectionMode) {
            surface.selected = !surface.selected;
            updateCheck(holder, surface);

            if (listener != null) { listener.onSelectionChanged(); }
        }
        else {
            if (listener != null) { listener.onSurfaceClick(surface); }
        }
    }

    /**
     * Both listeners capture the surface bound now, and this runs on every bind, so recycled
     * holders pick up their new surface.
     */
    private void bindClick(SurfaceHolder holder, Surface surface) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) { onItemClick(holder, surface); }
        });

        // The circle click ignores the swatch it receives and acts like a row click, so in
        // selection mode tapping the color toggles the checkbox.
        holder.colorView.setOnCircleClickListener(new ColorDetailsView.ClickListener() {
            @Override
            public final void onClick(Swatch swatch) {
                onItemClick(holder, surface);
            }
        });
    }

    private void updateCheck(SurfaceHolder holder, Surface surface) {
        @DrawableRes int drawableId =
                surface.selected ?
                        R.drawable.ic_check_box_checked :
                        R.drawable.ic_check_box_unchecked;

        holder.checkIcon.setImageResource(drawableId);
        holder.checkIcon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts over the whole list and needs a non-null list set through setSurfaces first.
     */
    public final int countSelected() {
        int count = 0;
        for (Surface surface : surfaces) {
            if (surface.selected) { count += 1; }
        }
        return count;
    }

    /**************************
     * RecyclerView.Adapter<SurfaceHolder>
     *************************/

    @Override
    public final void onBindViewHolder(SurfaceHolder holder, int index) {
        Surface surface = surfaces.get(index);

        holder.nameLabel.setText(surface.getDisplayName(holder.itemView.getContext()));

        CharSequence area = TextFormat.formatArea(surface.getWallArea());
        // A quantity above 1 appends a multiplication sign and the count; for example, quantity 3
        // shows the area followed by " × 3". A quantity of 1 or less shows the area alone.
        if (surface.getQuantity() > 1) {
            String count = " " + ((char)0x00D7) + " " + surface.getQuantity(); // Multiply
            area = TextUtils.concat(area, count);
        }
        holder.areaLabel.setText(area);

        holder.colorView.setSwatch(surface.swatch);

        // The last row gets divider_1_dark and every other row divider_2_dark.
        int dividerColor = ContextCompat.getColor(holder.divider.getContext(),
                index == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
        holder.divider.setBackgroundColor(dividerColor);

        bindClick(holder, surface);
        updateCheck(holder, surface);
    }

    @Override
    public final SurfaceHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.item_project_surface, parent, false);
        return new SurfaceHolder(v);
    }

    /******************
     * Public
     ******************/

    public final void setListener(SurfaceListener value) { listener = value; }

    @Override
    public final int getItemCount() { return surfaces != null ? surfaces.size() : 0; }

    public final void setSelectionMode(boolean value) {
        // The early return skips a full rebind when the mode is unchanged; a real switch shows or
        // hides every checkbox.
        if (selectionMode == value) return;
        selectionMode = value;
        notifyDataSetChanged();
    }

    public final void setSurfaces(List<Surface> value) {
        // Every row is rebound because no per-item change information is available.
        surfaces = value;
        notifyDataSetChanged();
    }

    public final List<Surface> getSurfaces() { return surfaces; }
}
