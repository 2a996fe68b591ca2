/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.Section (the
 * SectionedRecyclerViewAdapter library, not served on Maven Central): a small working replacement
 * written from the app's calls, with only the members the app uses.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One section of a {@link SectionedRecyclerViewAdapter}: an optional header row followed by
 * {@link #getContentItemsTotal()} item rows, each inflated from the layouts in its
 * {@link SectionParameters}.
 */
public abstract class Section
{
    private final Integer itemResourceId;
    private final Integer headerResourceId;

    public Section(SectionParameters sectionParameters)
    {
        if (sectionParameters.itemResourceId == null)
            throw new IllegalArgumentException("itemResourceId is required");
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
    }

    public final boolean hasHeader()
    {
        return headerResourceId != null;
    }

    public final Integer getItemResourceId()
    {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId()
    {
        return headerResourceId;
    }

    /** The rows this section holds, header not counted. */
    public abstract int getContentItemsTotal();

    /** Rows counted by the adapter: the header (if any) plus the content items. */
    public final int getSectionItemsTotal()
    {
        // No footer and no loading, failed or empty rows are counted here, unlike in the library.
        return getContentItemsTotal() + (hasHeader() ? 1 : 0);
    }

    public RecyclerView.ViewHolder getHeaderViewHolder(View view)
    {
        throw new UnsupportedOperationException("You need to implement getHeaderViewHolder() if you set headerResourceId");
    }

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder)
    {
    }

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);
}
