package com.zalbevia.pico.ui.activity.help;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.DisplayUtils;
import com.zalbevia.pico.util.FileUtils;

import java.io.IOException;

/**
 * Displays the terms of service, read from a text asset with markdown-style headings.
 */
@Deprecated
public final class TOSActivity extends BaseActivity implements BackgroundTask.ResultListener<Spanned> {

    private TextView textView;

    private void loadText() {
        BackgroundTask<Spanned> task = new TosTextLoader();
        task.setResultListener(this);
        task.start();
    }

    /**
     * Any error code other than 0 closes the screen, so it is never left showing partial text.
     */
    @Override
    public void onResult(Spanned text, int errorCode) {
        if (errorCode != 0) {
            finish();
            return;
        }

        textView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_tos);
        textView = findViewById(R.id.lbl);
        loadText();
    }

    /**
     * Reads and formats the asset off the main thread and passes the result to onResult.
     */
    private class TosTextLoader extends BackgroundTask<Spanned> {

        // Returns a line of text formatted with markdown-like properties
        // Segments which start with a number of '#' characters are displayed as headings.
        private Spanned parseLine(String line) {
            // must start on first character
            int headingLevel = 0;
            // Each leading '#' adds 8sp to the 14sp base: "##Title" becomes "Title" at 30sp.
            float textSizeSp = 14f;

            // Only '#' at the very start of the line counts, and the '#' characters are removed
            // from the shown text.
            while (!line.isEmpty() && line.charAt(0) == '#') {
                headingLevel++;
                line = line.substring(1);
                textSizeSp += 8f;
            }

            SpannableString spanText = new SpannableString(line);
            // Lines with no '#' keep the TextView's own text size.
            if (headingLevel > 0) {
                spanText.setSpan(
                        new AbsoluteSizeSpan(Math.round(DisplayUtils.spToPx(TOSActivity.this, textSizeSp))),
                        0,
                        spanText.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            return spanText;
        }

        // Joins the formatted lines into one text
        private Spanned buildText(String[] lines) {
            SpannableStringBuilder sb = new SpannableStringBuilder();

            for (String line : lines)
                sb.append(parseLine(line)).append("\n");

            return sb;
        }

        private String[] readLines() throws IOException {
            String text = FileUtils.readAsset(TOSActivity.this, "misc/tos.txt");
            // Splits only on "\n", so a "\r" from CRLF line endings stays at the end of each line.
            return text.split("\n");
        }

        @Override
        protected Spanned load() throws IOException {
            return buildText(readLines());
        }
    }
}
