/*
 * A toolbar that shows either a title row, with an optionally editable title and a search button,
 * or a search row with a text field and a cancel button. The search button switches to the search
 * row, clears the field and opens the keyboard. Cancel clears the field, returns to the title row
 * and hides the keyboard. This class acts as the field's TextWatcher: each change reschedules
 * searchRunnable, which sends the field's current text to the listener. Both the search and cancel
 * clicks clear the field, so each also triggers an immediate empty search.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.StyleableIds;
import com.zalbevia.pico.util.KeyboardUtils;

/**
 * A toolbar with either a title label or a search box.
 */
public final class SearchToolbar extends FrameLayout implements TextWatcher {

    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private final Handler handler = new Handler();
    private final View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showSearchMode();
            // Clearing the text fires onTextChanged(), which posts an immediate search with an
            // empty query.
            searchEdit.setText(null);
            searchEdit.requestFocus();

            KeyboardUtils.showKeyboard(searchEdit);
        }
    };
    private final View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            searchEdit.setText(null);
            showTitleMode();

            KeyboardUtils.hideKeyboard(searchEdit);
        }
    };
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            if (actionListener != null) {
                actionListener.onSearch(searchEdit.getText().toString());
            }
        }
    };

    private View layText;
    private EditText titleEditText;
    private ImageView searchButton;

    private View searchLayout;
    private EditText searchEdit;
    private View cancelButton;

    private SearchListener actionListener;

    public SearchToolbar(Context context, AttributeSet attrs) {

        super(context, attrs);

        initViews();

        // Attribute indices as used here: 0 enables search, 1 is the title, 2 makes the title
        // editable, 3 is the title hint.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.SearchToolbar);

        if (a.hasValue(1)) {
            setTitle(a.getString(1));
        }

        if (a.hasValue(3)) {
            titleEditText.setHint(a.getString(3));
        }

        // Defaults to false, which disables the title field.
        setTitleEditable(a.getBoolean(2, false));

        boolean enableSearch = a.getBoolean(0, false);

        if (enableSearch) {
            searchButton.setVisibility(View.VISIBLE);
        }
        else {
            // With no search button, end padding is set equal to start padding and vertical
            // padding is zeroed, so the title sits evenly.
            layText.setPadding(layText.getPaddingStart(), 0, layText.getPaddingStart(), 0);
            searchButton.setVisibility(View.GONE);
        }

        a.recycle();
    }

    private void showSearchMode() {

        // Pins the layout height to the current pixel height, so the bar keeps its size when the
        // search row replaces the title row.
        getLayoutParams().height = getHeight();

        layText.setVisibility(View.GONE);
        searchLayout.setVisibility(View.VISIBLE);
    }

    private void showTitleMode() {

        layText.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.GONE);
    }

    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_search_toolbar, this, true);

        layText = findViewById(R.id.layText);
        titleEditText = findViewById(R.id.txtTitle);
        searchButton = findViewById(R.id.btnSearch);

        searchLayout = findViewById(R.id.laySearch);
        searchEdit = findViewById(R.id.txtSearch);
        cancelButton = findViewById(R.id.btnCancel);

        searchButton.setOnClickListener(searchClickListener);

        searchEdit.addTextChangedListener(this);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final String getTitle() {
        return titleEditText.getText().toString();
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {

        // While the field has text the icon changes to the clear drawable; when empty it shows the
        // search drawable again.
        searchButton.setImageResource(searchEdit.length() > 0 ? R.drawable.ic_clear : R.drawable.ic_search);

        // Dropping any pending run means only the latest text is searched. For example, typing "a"
        // then "b" within 500 ms sends only "ab".
        handler.removeCallbacks(searchRunnable);

        if (searchEdit.length() > 0) {
            handler.postDelayed(searchRunnable, 500);
        }
        else {
            // An emptied field is reported at once rather than after the delay.
            handler.post(searchRunnable);
        }
    }

    public final void setOnActionListener(SearchListener listener) {

        actionListener = listener;
    }

    public final void setTitle(String title) {

        titleEditText.setText(title);
    }

    public final void setTitleEditable(boolean isEditable) {

        titleEditText.setEnabled(isEditable);
    }

    public interface SearchListener {
        void onSearch(String query);
    }
}
