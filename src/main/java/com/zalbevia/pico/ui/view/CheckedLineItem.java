/*
 * Row with a title, an optional description, a check-box icon and a divider. Styled attributes set
 * the title text, colour and size, the icon style, the checked state and the divider colour in the
 * constructor. The checked flag is kept in a field, and setChecked keeps it in step with the icon.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;

public class CheckedLineItem extends FrameLayout {
    private final TextView titleText;
    private final TextView descText;
    private final TintImageView checkImage;
    private final View dividerView;

    /**
     * Picks the dark or the light check-box drawables, and is read only from the attribute at
     * construction.
     */
    private boolean darkIcons;

    /**
     * Starts false. If the checked attribute is absent, the icon keeps whatever the layout gives
     * it.
     */
    private boolean checked;

    public CheckedLineItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        //views
        LayoutInflater.from(context).inflate(R.layout.item_checked, this, true);
        titleText = findViewById(R.id.lbl);
        checkImage = findViewById(R.id.imgCheck);
        descText = findViewById(R.id.lblDesc);
        dividerView = findViewById(R.id.div);

        //attrs
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.ATTR_SET_CHECKED_LINE_ITEM);
        if (arr.hasValue(4)) setTitle(arr.getString(4));
        if (arr.hasValue(5)) {
            //title color
            setTitleColor(arr.getColor(5, 0));
        }
        if (arr.hasValue(6)) {
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, arr.getDimensionPixelSize(6, 0));
        }
        // darkIcons has to be read before any setChecked call, or the icon would come from the
        // wrong set.
        darkIcons = arr.getBoolean(3, false);
        if (arr.hasValue(2)) setChecked(arr.getBoolean(2, false));
        if (arr.hasValue(0)) setDividerColor(arr.getColor(0, 0));
        if (arr.hasValue(2)) setChecked(arr.getBoolean(2, false));
        arr.recycle();
    }

    public final boolean isChecked() {
        return checked;
    }

    /**
     * The icon is picked from both the dark-icons flag and the new state, so all four combinations
     * map to a different drawable.
     */
    public final void setChecked(boolean checked) {
        //update icon
        int iconResource;
        if (darkIcons) {
            iconResource = checked ? R.drawable.ic_check_box_checked_dark : R.drawable.ic_check_box_unchecked_dark;
        } else {
            iconResource = checked ? R.drawable.ic_check_box_checked : R.drawable.ic_check_box_unchecked;
        }
        checkImage.setImageResource(iconResource);

        //set value
        this.checked = checked;
    }

    public final void setDescText(int descTextResource) {
        descText.setText(descTextResource);
    }

    public final void setDescText(String descText) {
        this.descText.setText(descText);
    }

    public final void setDescTextVisibility(int visibility) {
        descText.setVisibility(visibility);
    }

    public final void setDividerColor(int dividerColor) {
        dividerView.setBackgroundColor(dividerColor);
    }

    public final void setTitle(String title) {
        this.titleText.setText(title);
    }

    /**
     * Colours both the title and the description, so the two lines always match.
     */
    public final void setTitleColor(int titleColor) {
        titleText.setTextColor(titleColor);
        descText.setTextColor(titleColor);
    }
}
