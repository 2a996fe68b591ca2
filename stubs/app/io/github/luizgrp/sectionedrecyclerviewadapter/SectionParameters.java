/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters (the
 * SectionedRecyclerViewAdapter library, not served on Maven Central): a small working replacement
 * written from the app's calls, with only the members the app uses.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

/** The layouts of one section: its item rows and, optionally, its header row. */
public final class SectionParameters
{
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder)
    {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static final class Builder
    {
        private Integer itemResourceId;
        private Integer headerResourceId;

        private Builder()
        {
        }

        public Builder itemResourceId(@LayoutRes int itemResourceId)
        {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int headerResourceId)
        {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build()
        {
            return new SectionParameters(this);
        }
    }
}
