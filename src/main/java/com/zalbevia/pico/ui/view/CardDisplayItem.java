/*
 * Shows a saved payment card as its number, an expiry date and a brand logo. Text colour and size
 * can come from styled attributes when the view is inflated.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;
import com.zalbevia.pico.model.PaymentCard;
import com.zalbevia.pico.util.card.CardTypes;

public class CardDisplayItem extends FrameLayout {
    private ImageView logoView;
    private TextView numberText;
    private TextView expiryText;

    public CardDisplayItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        //inflate & init
        LayoutInflater.from(context).inflate(R.layout.card_display_item, this, true);
        logoView = findViewById(R.id.iv_cardLogo);
        numberText = findViewById(R.id.tv_cardNumber);
        expiryText = findViewById(R.id.tv_cardExpiry);

        //init
        TypedArray arr = context.obtainStyledAttributes(attrs, StyleableIds.ATTR_SET_CARD_DISPLAY_ITEM);
        if (arr.hasValue(0)) {
            setTextColor(arr.getColor(0, 0));
        }
        if (arr.hasValue(1)) {
            setTextSize(arr.getDimensionPixelSize(1, 0));
        }
        arr.recycle();
    }

    //region Getters + Setters
    private void setTextColor(int color) {
        numberText.setTextColor(color);
        expiryText.setTextColor(color);
    }

    private void setTextSize(int textSize) {
        // The size is already in pixels from getDimensionPixelSize, so COMPLEX_UNIT_PX stops it
        // being scaled again.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        expiryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setCard(PaymentCard card) {
        //set text
        numberText.setText(card.number);
        // The year is shortened with % 2000, so month 3 and year 2027 show "3/27". Neither part is
        // zero-padded, so 2005 gives "5".
        expiryText.setText(card.expMonth + "/" + (card.expYear % 2000));

        //set icon
        int cardTypeIcon = CardTypes.getCardIcon(CardTypes.parseCardType(card.brand));
        logoView.setImageResource(cardTypeIcon);
    }
    //endregion
}
