/*
 * Teaches capturing a color. A looping demo video plays until the first scan arrives. Each final
 * sample is then saved to the database, logged for analytics and shown as a circle in a
 * three-column grid. The adapter reads the activity's swatch list directly, so every append must
 * be followed by a notify call. A one-shot layout listener pushes the video down after the first
 * layout pass. Both a successful scan and the back button report stage 5 to the checklist.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.colorspace.LabColor;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.swatch.UserSwatch;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.CircleButton;
import com.zalbevia.pico.util.AnalyticsTracker;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.TextFormat;
import com.zalbevia.pico.util.ThemeColors;
import com.sprylab.android.widget.TextureVideoView;

import java.util.ArrayList;
import java.util.List;

public final class WelcomeCapturingActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener
{
    private ViewGroup contentLayout;
    private RecyclerView swatchList;
    private TextureVideoView videoView;
    private SwatchAdapter swatchAdapter;

    private List<Swatch> swatches = new ArrayList<>();

    @Override
    public void onFinalSample(final LabColor lab, final boolean scanButtonUsed)
    {
        // The source serial stays null when no device is connected, so the swatch is stored
        // without one.
        String source = null;
        if (getConnectedDevice() != null) source = getConnectedDevice().serial;

        try
        {
            final PicoDatabase database = PicoDatabase.getInstance(this);
            final UserSwatch swatch = database.insertSwatch(new UserSwatch(lab, source), 0L);
            AnalyticsTracker.getInstance(this).logScan(swatch.lab, swatch.deviceSerial, scanButtonUsed, PaletteApi.getInstance(this).getUser(), AnalyticsTracker.AnalyticsContext.Welcome);

            // Hiding the video on the first successful scan frees the area for the swatch grid;
            // later scans hide it again with no further effect.
            videoView.setVisibility(View.GONE);

            swatches.add(swatch);
            swatchAdapter.notifyDataSetChanged();
            // Scrolling to size - 1 keeps the newest swatch visible; with one swatch this is
            // position 0.
            swatchList.scrollToPosition(swatches.size() - 1);

            final Intent result = new Intent();
            result.putExtra("resultDoneStage", 5);
            setResult(Activity.RESULT_OK, result);
        }
        catch (Exception e)
        {
            // Any failure from the insert, the analytics call or the list update lands here.
            // Setting the result is the last step, so after a failure this call sets no result,
            // and the user sees a toast instead.
            Log.e("Pico-" + WelcomeCapturingActivity.class.getSimpleName(), e.getMessage());
            Toast.makeText(this, R.string.operation_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_capturing);

        final TextView textView = findViewById(R.id.lblText);
        textView.setText(TextFormat.parseColorTags(getString(R.string.capturing_a_color_text)));

        contentLayout = findViewById(R.id.layContent);

        swatchList = findViewById(R.id.list);
        videoView = findViewById(R.id.videoView);

        // configure swatch list
        swatchAdapter = new SwatchAdapter();
        swatchList.setAdapter(swatchAdapter);

        final int columnCount = 3;
        final GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
        swatchList.setLayoutManager(layoutManager);

        // configure video
        videoView.setVideoURI(EnumLabels.getResourceUri(this, R.raw.welcome_pico_cap_off));
        final int videoFullHeight = 1080;
        final float screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        final ViewGroup.LayoutParams p = videoView.getLayoutParams();
        p.width = (int)screenWidth;
        // The expression reduces to the screen width, so the view is square; a 1080 px wide screen
        // gives 1080 x 1080.
        p.height = (int)((screenWidth / (float)videoFullHeight) * videoFullHeight);
        videoView.setLayoutParams(p);

        // The first frame shown is at 200 ms; the loop starts playback 800 ms later.
        videoView.seekTo(200);
        videoView.postDelayed(loopVideoRunnable, 800);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Restarts the clip from 200 ms and reposts itself every 5290 ms, so the clip plays as a loop
     * of that span for as long as the runnable stays queued on the view.
     */
    private final Runnable loopVideoRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            videoView.seekTo(200);
            videoView.start();

            videoView.postDelayed(loopVideoRunnable, 5290);
        }
    };

    @Override
    public void onGlobalLayout()
    {
        // Removing the listener first makes the adjustment run once; otherwise the margin change
        // would cause another layout pass and call this again.
        videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // move the video down so that its bottom lines up with the content's bottom
        final int overflow = videoView.getBottom() - contentLayout.getHeight();
        // A video that already reaches or passes the content's bottom is left in place.
        if (overflow >= 0) return;

        // The cast requires the video's parent to be a FrameLayout. Example: a content height of
        // 1800 and a video bottom of 1500 give an overflow of -300, so topMargin grows by 300.
        final ViewGroup.MarginLayoutParams p = (FrameLayout.LayoutParams)videoView.getLayoutParams();
        p.topMargin += contentLayout.getHeight() - videoView.getBottom();
        videoView.setLayoutParams(p);
    }

    @Override
    public void onBackPressed()
    {
        final Intent result = new Intent();
        result.putExtra("resultDoneStage", 5);
        setResult(Activity.RESULT_OK, result);

        super.onBackPressed();
    }

    /**
     * Binds one circle per entry of the activity's swatch list, in insertion order.
     */
    private final class SwatchAdapter extends RecyclerView.Adapter<SwatchHolder>
    {
        @Override
        public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_welcome_swatch, parent, false);
            return new SwatchHolder(itemView);
        }

        @Override
        public void onBindViewHolder(SwatchHolder holder, int position)
        {
            final Swatch swatch = swatches.get(position);

            int borderColor = 0;
            // Border color 0 is fully transparent, so only swatches that count as black get a
            // visible dark border.
            if (ThemeColors.isBlack(swatch.sRgb())) borderColor = ContextCompat.getColor(holder.itemView.getContext(), R.color.color_border_dark);
            holder.swatchView.setBackgroundColor(swatch.sRgb());
            holder.swatchView.setBorderColor(borderColor);
        }

        @Override
        public int getItemCount()
        {
            if (swatches != null) return swatches.size();
            else return 0;
        }
    }

    private static class SwatchHolder extends RecyclerView.ViewHolder
    {
        private final CircleButton swatchView;

        SwatchHolder(View itemView)
        {
            super(itemView);

            swatchView = itemView.findViewById(R.id.colorView);
        }
    }
}
