/*
 * Single-selection list with one checkable row per UserType constant, shown in declaration order.
 * Clicking a row makes it the only checked one, redraws the list and reports the type to the
 * listener. Compact mode uses light text colors and transparent dividers. Otherwise it uses dark
 * colors, with a darker divider under the last row.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.util.EnumLabels;

public class UserTypeAdapter extends RecyclerView.Adapter<ListSelectActivity.ListItemViewHolder> {
	private OnUserTypeSelectedListener selectionListener;
	private UserType selectedType;
	private boolean compact;

	public UserTypeAdapter(boolean compact) {
		this.compact = compact;
	}

	@Override
	public void onBindViewHolder(ListSelectActivity.ListItemViewHolder holder, int position) {
		// The position maps directly to the enum's ordinal, which matches getItemCount.
		final UserType type = UserType.values()[position];
		holder.label.setText(EnumLabels.getUserTypeLabel(holder.itemView.getContext(), type));
		int icon = R.drawable.ic_check_box_unchecked;
		// When selectedType is null, no row is checked.
		if (type == selectedType) {
			icon = R.drawable.ic_check_box_checked;
		}
		holder.checkImage.setImageResource(icon);

		int labelColor = ContextCompat.getColor(holder.itemView.getContext(), compact ? R.color.text_2_light : R.color.text_2_dark);
		holder.label.setTextColor(labelColor);
		int iconColor = ContextCompat.getColor(holder.itemView.getContext(), compact ? R.color.text_1_light : R.color.text_1_dark);
		holder.checkImage.setTintColor(iconColor);

		if (compact) {
			int dividerColor = ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent);
			holder.divider.setBackgroundColor(dividerColor);
		} else {
			// Only the final row gets divider_1_dark. For example, with 4 types, the row at
			// position 3 gets it.
			int dividerColor = ContextCompat.getColor(holder.itemView.getContext(), position == getItemCount() - 1 ? R.color.divider_1_dark : R.color.divider_2_dark);
			holder.divider.setBackgroundColor(dividerColor);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UserTypeAdapter.this.selectedType = type;
				// The whole list is refreshed so the previously checked row loses its tick.
				UserTypeAdapter.this.notifyDataSetChanged();
				if (selectionListener != null) {
					selectionListener.onUserTypeSelected(UserTypeAdapter.this.selectedType);
				}
			}
		});
	}

	@Override
	public ListSelectActivity.ListItemViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_checked, parent, false);
		return new ListSelectActivity.ListItemViewHolder(itemView);
	}

	public void setSelectionListener(OnUserTypeSelectedListener listener) {
		this.selectionListener = listener;
	}

	public void setSelectedType(UserType type) {
		selectedType = type;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return UserType.values().length;
	}

	public interface OnUserTypeSelectedListener {
		public void onUserTypeSelected(UserType type);
	}
}
