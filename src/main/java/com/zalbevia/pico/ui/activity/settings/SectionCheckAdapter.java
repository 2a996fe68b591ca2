/*
 * Builds one collapsible section per parent region from UserRegion.getSubRegionMap(), sorted by
 * label, whose rows are the parent itself followed by its sub-regions sorted by label. Each
 * section is registered with the sectioned adapter under the parent's id and reports zero rows
 * while collapsed, so only its header shows. Tapping a header toggles that section and redraws.
 * Tapping a row adds or removes its key in the one selection set that every section reads, then
 * passes that set to the listener. setSelectedKeys swaps in a new set and expands each section
 * that holds a selected key.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.UserRegion;
import com.zalbevia.pico.ui.view.ArrowView;
import com.zalbevia.pico.ui.view.TitleArrowViewHolder;
import com.zalbevia.pico.util.EnumLabels;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expandable list of parent regions, each holding itself followed by its sub-regions as checkable
 * rows; selection is a set of UserRegion keys shared across all sections.
 */
public class SectionCheckAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter {
	/**
	 * Used to resolve region labels and divider colors, both during construction and while binding
	 * rows.
	 */
	private final Context context;
	private List<Section> sections;
	/**
	 * getSelectedKeys returns this same object, and row clicks change it in place, so a caller
	 * holding it sees later toggles.
	 */
	private Set<UserRegion> selectedKeys = new HashSet<>();
	private OnSelectionChangeListener selectionListener;

	/**
	 * Sections are built and registered here, so the adapter is fully populated before any
	 * RecyclerView attaches to it.
	 */
	public SectionCheckAdapter(Context context) {
		this.context = context;


		Map<UserRegion, UserRegion[]> regions = UserRegion.getSubRegionMap();
		buildSections(regions);
		addSectionRows();
	}

	/**
	 * Replaces the section list. The map's iteration order does not matter because both levels are
	 * sorted by label here.
	 */
	private void buildSections(Map<UserRegion, UserRegion[]> regions) {
		this.sections = new ArrayList<>();
		for (UserRegion parent : regions.keySet()) {
			String parentName = EnumLabels.getRegionLabel(context, parent);
			List<SectionItem> children = new ArrayList<>();
			for (UserRegion child : regions.get(parent)) {
				String childName = EnumLabels.getRegionLabel(context, child);
				children.add(new SectionItem(child, childName));
			}
			// Children are sorted before the parent is inserted, so the parent stays first
			// whatever its label. For example, children "North" and "East" sort to East, North,
			// and then the parent goes in front: Parent, East, North.
			Collections.sort(children, new Comparator<SectionItem>() {
				@Override
				public int compare(SectionItem o1, SectionItem o2) {
					return o1.label.compareTo(o2.label);
				}
			});

			// add the parent to the top of the list of children
			children.add(0, new SectionItem(parent, parentName));

			sections.add(new Section(parent, parentName, children));
		}

		// Sections are ordered by parent label with case-sensitive String.compareTo.
		Collections.sort(sections, new Comparator<Section>() {
			@Override
			public int compare(Section o1, Section o2) {
				return o1.label.compareTo(o2.label);
			}
		});
	}

	private void addSectionRows() {
		for (final Section section : sections) {
			// The parent's id is the section tag; setSelectedKeys later uses the same tag with
			// getSection to find this section's adapter.
			addSection(section.key.getId(), new SectionRowAdapter(section));
		}
	}

	public Set<UserRegion> getSelectedKeys() {
		return selectedKeys;
	}

	public void setSelectionListener(OnSelectionChangeListener listener) {
		this.selectionListener = listener;
	}

	/**
	 * Stores the caller's set itself rather than a copy. This only ever expands sections; any
	 * section already expanded stays expanded.
	 */
	public void setSelectedKeys(Set<UserRegion> selectedKeys) {
		this.selectedKeys = selectedKeys;
		// expand groups that have selected children
		for (Section section : sections) {
			for (SectionItem item : section.items) {
				if (selectedKeys.contains(item.key)) {
					SectionRowAdapter srAdapter = (SectionRowAdapter) getSection(section.key.getId());
					srAdapter.expanded = true;
					// One selected key is enough to expand a section, so the scan of that section
					// stops there.
					break;
				}
			}
		}
		// A single full refresh runs after every expansion flag is set, so row counts and arrows
		// update together.
		notifyDataSetChanged();
	}

	/**
	 * Holds one parent region, its label, and its rows; items.get(0) is always the parent itself.
	 */
	private static class Section {
		public final UserRegion key;
		public final String label;
		public final List<SectionItem> items;

		public Section(UserRegion key, String label, List<SectionItem> items) {
			this.key = key;
			this.label = label;
			this.items = items;
		}
	}

	private static class SectionItem {
		public final UserRegion key;
		public final String label;

		public SectionItem(UserRegion key, String label) {
			this.key = key;
			this.label = label;
		}
	}

	/**
	 * Binds one Section. Headers use item_line and rows use item_checked. Because expanded starts
	 * false, every section opens collapsed.
	 */
	private final class SectionRowAdapter extends io.github.luizgrp.sectionedrecyclerviewadapter.Section {
		private final Section section;
		private boolean expanded = false;

		public SectionRowAdapter(Section section) {
			super(io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters.builder().itemResourceId(R.layout.item_checked).headerResourceId(R.layout.item_line).build());
			this.section = section;
		}

		@Override
		public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
			return new TitleArrowViewHolder(view);
		}

		@Override
		public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
			final TitleArrowViewHolder titleHolder = (TitleArrowViewHolder) holder;
			titleHolder.titleView.setText(section.label);
			titleHolder.arrowView.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, false);
			int dividerColor = ContextCompat.getColor(context, R.color.divider_1_dark);
			titleHolder.dividerView.setBackgroundColor(dividerColor);

			// The listener is attached again on each bind and captures this holder, so the arrow
			// it flips belongs to the header currently on screen.
			titleHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					expanded = !expanded;
					titleHolder.arrowView.setDirection(expanded ? ArrowView.ArrowDirection.Up : ArrowView.ArrowDirection.Down, false);
					// The whole adapter is refreshed because toggling changes
					// getContentItemsTotal, which shifts the positions of every later section.
					SectionCheckAdapter.this.notifyDataSetChanged();
				}
			});
		}

		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {
			return new ListSelectActivity.ListItemViewHolder(view);
		}

		@Override
		public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int childIdx) {
			ListSelectActivity.ListItemViewHolder vh = (ListSelectActivity.ListItemViewHolder) holder;
			// childIdx indexes section.items, so index 0 is the parent region and later indexes
			// are its sorted sub-regions.
			final SectionItem item = section.items.get(childIdx);
			vh.label.setText(item.label);

			int icon = R.drawable.ic_check_box_unchecked;
			if (selectedKeys.contains(item.key)) {
				icon = R.drawable.ic_check_box_checked;
			}
			vh.checkImage.setImageResource(icon);

			int dividerRes = R.color.divider_2_dark;
			// The last row of this section closes it with the darker divider.
			if (childIdx == getContentItemsTotal() - 1) {
				dividerRes = R.color.divider_1_dark;
			}
			vh.divider.setBackgroundColor(ContextCompat.getColor(context, dividerRes));

			vh.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectedKeys.contains(item.key)) {
						selectedKeys.remove(item.key);
					} else {
						selectedKeys.add(item.key);
					}
					// A full refresh redraws the check icon. The listener receives the live set,
					// not a snapshot.
					SectionCheckAdapter.this.notifyDataSetChanged();
					if (selectionListener != null) {
						selectionListener.onSelectionChanged(selectedKeys);
					}
				}
			});
		}

		@Override
		public int getContentItemsTotal() {
			// Reporting 0 while collapsed hides the rows but keeps the header. For example, a
			// parent with 3 sub-regions shows 4 rows when expanded.
			return expanded ? section.items.size() : 0;
		}
	}

	public interface OnSelectionChangeListener {
		public void onSelectionChanged(Set<UserRegion> selectedKeys);
	}
}
