/*
 * Checklist tile with an icon, a label and a check mark inside a rounded card. Styled attributes
 * set the icon, its placement and the label. The checked state is not stored in a field: it is
 * read from and written to the check mark's visibility.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public final class ChecklistItem extends FrameLayout {
    public final RoundedLayout card;
    public final ImageView checkImage;
    public final ImageView icon;
    public final TextView label;

    public ChecklistItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        //inflate
        LayoutInflater.from(context).inflate(R.layout.item_checklist, this, true);

        //views
        card = findViewById(R.id.card);
        icon = findViewById(R.id.icon);
        label = findViewById(R.id.lblText);
        checkImage = findViewById(R.id.imgCheck);

        //attrs
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.ATTR_SET_CHECKLIST_ITEM);
        if (arr.hasValue(0)) {
           icon.setImageResource(arr.getResourceId(0, 0));
        }
        // The attribute only needs to be present, whatever its value, to move the icon to the
        // bottom centre. The cast needs the icon's parent to be a LinearLayout.
        if (arr.hasValue(1)) {
            //get
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();

            //set
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            //apply
            icon.setLayoutParams(params);
        }

        if (arr.hasValue(2)) {
            label.setText(arr.getString(2));
        }
        arr.recycle();
    }

    /**
     * Checked means the check mark is VISIBLE. INVISIBLE or GONE both count as unchecked.
     */
    public final boolean isChecked() {
        return (checkImage.getVisibility() == VISIBLE);
    }

    public final void setChecked(boolean checked) {
        checkImage.setVisibility(checked ? VISIBLE : GONE);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // The enabled state is passed on to the inner card, and a disabled card is dimmed to 70
        // percent opacity.
        super.setEnabled(enabled);
        card.setEnabled(enabled);
        card.setAlpha(enabled ? 1 : 0.7F);
    }
}
