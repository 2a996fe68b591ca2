/*
 * Shows either a progress indicator or a message area holding a text label or image and an action
 * button, all inflated from view_progress into this layout. showMessage() and showProgress() give
 * the two areas opposite visibilities. Inside the message area, setMessage() and setImageMessage()
 * show one of label and image and hide the other. The action button is made visible by
 * setActionText(), and taps on it go to the listener set with setOnActionClickListener().
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.R;

/**
 * FrameLayout that shows either a progress bar or a message with an optional action button.
 * Call showMessage() or showProgress() to swap between progress bar & message.
 */
public final class ProgressView extends FrameLayout {

    private View messageLayout;
    private ImageView messageImage;
    private TextView messageLabel;
    private TextView actionButton;

    private View progressBar;

    public ProgressView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Must run before reading attributes: messageLabel stays null until the layout has been
        // inflated and looked up.
        initViews();

        // The array holds one attribute, so index 0 below refers to android:text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
            android.R.attr.text
        });

        if (a.hasValue(0)) {
            messageLabel.setText(a.getString(0));
        }

        // TypedArray instances are pooled and must be recycled once the values have been read.
        a.recycle();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_progress, this, true);

        messageLayout = findViewById(R.id.layMessage);
        messageImage = findViewById(R.id.imgMessage);
        messageLabel = findViewById(R.id.lblMessage);
        actionButton = findViewById(R.id.btnAction);

        progressBar = findViewById(R.id.progressBar);
    }

    public final void setActionText(int id) {

        actionButton.setText(id);
        // Nothing in this class hides the button again, so once shown it stays visible.
        actionButton.setVisibility(View.VISIBLE);
    }

    public final void showMessage() {

        messageLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public final void showProgress() {

        messageLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The image and the label take turns: showing the image hides the label, and setMessage()
     * reverses this.
     */
    public final void setImageMessage(int id) {

        messageImage.setImageResource(id);
        messageLabel.setVisibility(View.GONE);
        messageImage.setVisibility(View.VISIBLE);
    }

    public final void setMessage(int id) {

        // Resolves the string resource and delegates, so both overloads share the same label and
        // image visibility swap.
        setMessage(getContext().getString(id));
    }

    public final void setMessage(String text) {

        messageLabel.setText(text);
        messageLabel.setVisibility(View.VISIBLE);
        messageImage.setVisibility(View.GONE);
    }

    public final void setOnActionClickListener(OnClickListener listener) {

        actionButton.setOnClickListener(listener);
    }
}
