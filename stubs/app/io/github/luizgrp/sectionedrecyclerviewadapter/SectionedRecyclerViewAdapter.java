/*
 * Stand-in for io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter (the
 * SectionedRecyclerViewAdapter library, not served on Maven Central): a small working replacement
 * written from the app's calls, with only the members the app uses.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A RecyclerView adapter made of sections, shown one after another in the order they were added.
 * Each section gets two view types (header, item) from its place in that order, so rows of
 * different sections never share view holders.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_QTY = 2;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();

    /** Adds a section under a generated tag, which is returned. */
    public String addSection(Section section)
    {
        String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    /** Adds a section under the given tag. */
    public void addSection(String tag, Section section)
    {
        sections.put(tag, section);
    }

    public Section getSection(String tag)
    {
        return sections.get(tag);
    }

    public void removeAllSections()
    {
        sections.clear();
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        for (Section section : sections.values())
            count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        int start = 0;
        int index = 0;
        // Every section counts here; the library skips sections that are not visible.
        for (Section section : sections.values())
        {
            int total = section.getSectionItemsTotal();
            if (position < start + total)
            {
                boolean header = section.hasHeader() && position == start;
                // View types follow the section's current place, two per section; the library
                // fixes six per section when it is added.
                return index * VIEW_TYPE_QTY + (header ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM);
            }
            start += total;
            index++;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        Section section = new ArrayList<>(sections.values()).get(viewType / VIEW_TYPE_QTY);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType % VIEW_TYPE_QTY == VIEW_TYPE_HEADER)
        {
            View view = inflater.inflate(section.getHeaderResourceId(), parent, false);
            return section.getHeaderViewHolder(view);
        }
        View view = inflater.inflate(section.getItemResourceId(), parent, false);
        return section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        int start = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet())
        {
            Section section = entry.getValue();
            int total = section.getSectionItemsTotal();
            if (position < start + total)
            {
                int index = position - start;
                if (section.hasHeader())
                {
                    if (index == 0)
                    {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    index--;
                }
                section.onBindItemViewHolder(holder, index);
                return;
            }
            start += total;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }
}
