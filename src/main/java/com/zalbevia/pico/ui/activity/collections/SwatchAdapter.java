/*
 * Displays the swatches of one SwatchList as rows, narrowed by a ColorFilter built from search
 * text and colour families. collection keeps every swatch, while visibleSwatches holds the
 * matching subset rebuilt by refreshVisible; all adapter positions refer to visibleSwatches.
 * Selection marks live on each Swatch's isSelected field: in selection mode a click toggles it,
 * otherwise the click goes to the listener. Binding a row may start a SaveMatchesTask governed by
 * owner and cutoffDate. setCollection must come before addSwatch, replaceSwatch or the remove
 * methods, which use collection directly.
 */
package com.zalbevia.pico.ui.activity.collections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.ColorFilter;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchList;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.task.SaveMatchesTask;
import com.zalbevia.pico.ui.view.CircleButton;
import com.zalbevia.pico.ui.view.CircleCard;
import com.zalbevia.pico.ui.view.TintImageView;
import com.zalbevia.pico.util.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public final class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.SwatchViewHolder>
{
    /**
     * Set together with collection; read only by bindDownload.
     */
    private SwatchCollection.Owner owner;
    /**
     * Starts at 0; a change rebinds every row so bindDownload judges each swatch again.
     */
    private long cutoffDate;
    private SwatchListener listener;
    private SwatchList collection;
    /**
     * The same list object is reused; refreshVisible clears and refills it.
     */
    private SwatchList visibleSwatches = new SwatchList();
    private boolean selectionMode = false;
    private ColorFilter swatchFilter = new ColorFilter();

    public interface SwatchListener
    {
        void onSwatchClick(Swatch swatch);
        void onSelectionChanged();
    }

    @Override
    public SwatchViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_swatch, parent, false);
        return new SwatchViewHolder(itemView);
    }

    @Override
    public int getItemCount()
    {
        // Reports zero until a collection is set.
        return collection != null ? visibleSwatches.swatches.size() : 0;
    }

    @Override
    public void onBindViewHolder(final SwatchViewHolder holder, int position)
    {
        Swatch swatch = visibleSwatches.swatches.get(position);
        String title = swatch.displayTitle();
        String subtitle = swatch.displaySubtitle(holder.itemView.getContext());
        String page = swatch.displayPage(holder.itemView.getContext());
        // Only black swatches get a visible border; otherwise 0, the fully transparent colour int,
        // is passed.
        int borderColor = ThemeColors.isBlack(swatch.sRgb()) ? ContextCompat.getColor(holder.itemView.getContext(), R.color.color_border_dark) : 0;
        int textColor = ThemeColors.getCodeTextColor(holder.itemView.getContext(), swatch);

        holder.colorButton.setBackgroundColor(swatch.sRgb());
        holder.colorButton.setBorderColor(borderColor);
        bindSelectionState(holder, swatch);

        holder.bookmarkCard.setVisibility(swatch.isFavorite() ? View.VISIBLE : View.GONE);
        holder.titleLabel.setText(title == null || title.isEmpty() ? "-" : title);
        holder.codeLabel.setText(subtitle);
        holder.codeLabel.setTextColor(textColor);
        // Uses the length of the text just set. A 15-character code is drawn at 14, a 14-character
        // one at 18.
        holder.codeLabel.setTextSize(holder.codeLabel.length() > 14 ? 14 : 18);
        // In selection mode the code label is hidden while bindSelectionState shows the checkbox
        // in its place.
        holder.codeLabel.setVisibility(selectionMode ? View.GONE : View.VISIBLE);

        holder.pageLabel.setText(page);
        holder.pageLabel.setTextColor(textColor);
        // The page line shows only when the swatch has a name, a code and a page.
        holder.pageLabel.setVisibility(swatch.hasName() && swatch.hasCode() && swatch.hasPage() ? View.VISIBLE : View.GONE);

        bindClick(holder, swatch);
        // Runs on every bind, so scrolling can start downloads repeatedly for swatches that do not
        // meet the skip test.
        bindDownload(holder, swatch);
    }

    private void bindClick(final SwatchViewHolder holder, final Swatch swatch)
    {
        holder.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectionMode)
                {
                    toggleSelected(holder, swatch);
                    if(listener != null) listener.onSelectionChanged();
                }
                else
                {
                    if(listener != null) listener.onSwatchClick(swatch);
                }
            }
        });
    }

    public void setCutoffDate(long cutoffDate)
    {
        if(cutoffDate == this.cutoffDate) return;
        this.cutoffDate = cutoffDate;
        notifyDataSetChanged();
    }

    // Skips the download when a user swatch already has matches cached at or after the cutoff date.

    private void bindDownload(final SwatchViewHolder holder, Swatch swatch)
    {
        // Swatches that are not User-owned always start a task. With cacheDate 100, a cutoff of
        // 100 skips the task and a cutoff of 101 starts it.
        if(swatch.matches() != null &&
           owner == SwatchCollection.Owner.User &&
           swatch.cacheDate() >= cutoffDate)
            return;

        new SaveMatchesTask(holder.itemView.getContext(), swatch, cutoffDate).start();
    }

    private void toggleSelected(SwatchViewHolder holder, Swatch swatch)
    {
        // The mark lives on the Swatch itself, so it survives recycling and filter changes.
        swatch.isSelected = !swatch.isSelected;
        bindSelectionState(holder, swatch);
    }

    private void refreshVisible()
    {
        // Cleared before the null check, so with no collection the visible list is empty.
        visibleSwatches.swatches.clear();
        if(collection == null) return;

        // Keeps the collection's order.
        for(Swatch swatch : collection.swatches)
            if(swatchFilter.matches(swatch))
                visibleSwatches.swatches.add(swatch);

        notifyDataSetChanged();
    }

    private void bindSelectionState(SwatchViewHolder viewHolder, Swatch swatch)
    {
        viewHolder.selectImage.setImageResource(swatch.isSelected ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked);
        // The tint follows the swatch's text colour so the checkbox stays readable on the swatch
        // fill.
        viewHolder.selectImage.setTintColor(ThemeColors.getSwatchText1Color(viewHolder.selectImage.getContext(), swatch));
        viewHolder.selectImage.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    public void setListener(SwatchListener listener)
    {
        this.listener = listener;
    }

    public void setSelectionMode(boolean selectionMode)
    {
        if(this.selectionMode == selectionMode) return;
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    public void setCollection(SwatchList collection, SwatchCollection.Owner owner)
    {
        this.collection = collection;
        this.owner = owner;
        refreshVisible();
    }

    public void addSwatch(Swatch swatch)
    {
        // Always inserted at the front of collection. If it fails the filter it stays hidden until
        // the filter changes, and no notification is sent.
        collection.swatches.add(0, swatch);
        if(!swatchFilter.matches(swatch)) return;

        visibleSwatches.swatches.add(0, swatch);
        notifyItemInserted(0);
    }

    public void replaceSwatch(Swatch swatch)
    {
        // Rebuilds the visible list because the replaced swatch may now pass or fail the filter.
        collection.replace(swatch);
        refreshVisible();
    }

    public void removeSwatchById(long id)
    {
        collection.removeById(id);
        // The int returned by removeById on the visible list is passed on as the removed position.
        int index = visibleSwatches.removeById(id);
        notifyItemRemoved(index);
    }

    public void removeSwatchFromCollection(long id)
    {
        collection.removeById(id);
        refreshVisible();
    }

    public void removeSelectedUserItems()
    {
        // Only selected swatches in the visible list are considered. Non-User ones stay, and each
        // User one is removed with its own notification.
        List<Swatch> items = getSelectedSwatches();
        for(Swatch item : items)
            if(item.owner() == SwatchCollection.Owner.User)
                removeSwatchById(((UserSwatch)item).id);
    }

    public void selectAll()
    {
        // Marks only visible swatches and only in selection mode, whereas deselectAll clears every
        // swatch in the collection, hidden ones included.
        if(collection == null || !selectionMode) return;
        for(Swatch color : visibleSwatches.swatches)
            color.isSelected = true;
        notifyDataSetChanged();
    }

    public void deselectAll()
    {
        if(collection == null) return;
        for(Swatch color : collection.swatches)
            color.isSelected = false;
        notifyDataSetChanged();
    }

    public List<Swatch> getSelectedSwatches()
    {
        // Hidden swatches are ignored even if marked, so removeSelectedUserItems never touches
        // them.
        List<Swatch> items = new ArrayList<>();
        for (Swatch item :  visibleSwatches.swatches)
            if (item.isSelected)
                items.add(item);
        return items;
    }

    public SwatchList getCollection()
    {
        return collection;
    }

    /**
     * Returns the adapter's own filter object. Changes made through it take effect at the next
     * refreshVisible, which runs from setCollection, replaceSwatch, removeSwatchFromCollection or
     * either filter setter.
     */
    public ColorFilter getFilter()
    {
        return swatchFilter;
    }

    public void setSwatchFilterText(String text)
    {
        swatchFilter.setSearchText(text);
        refreshVisible();
    }

    public void setSwatchFilterList(List<ColorFilter.ColorFamily> items)
    {
        swatchFilter.setFamilies(items);
        refreshVisible();
    }

    /**
     * Looks up the row's child views once per inflated row.
     */
    public static class SwatchViewHolder extends RecyclerView.ViewHolder
    {
        public final CircleButton colorButton;
        public final TextView codeLabel;
        public final TextView pageLabel;
        public final TintImageView selectImage;
        public final CircleCard bookmarkCard;
        public final TextView titleLabel;

        public SwatchViewHolder(View itemView)
        {
            super(itemView);

            colorButton = itemView.findViewById(R.id.colorView);
            codeLabel = itemView.findViewById(R.id.lblCode);
            pageLabel = itemView.findViewById(R.id.lblPage);
            selectImage = itemView.findViewById(R.id.imgSelect);
            bookmarkCard = itemView.findViewById(R.id.imgBookmark);
            titleLabel = itemView.findViewById(R.id.lblTitle);
        }
    }
}
