/*
 * A ViewPager that builds its own three pages; each page shows a formatted status text above a
 * video, both picked by index from parallel arrays. PageAdapter inflates each page, starts its
 * video and stores the view in pageViews. When a page becomes selected, the listener replays that
 * page's video from the beginning through playVideoAt.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.ui.view.BasePagerAdapter;
import com.zalbevia.pico.util.EnumLabels;
import com.zalbevia.pico.util.TextFormat;
import com.sprylab.android.widget.TextureVideoView;

import androidx.viewpager.widget.ViewPager;

/**
 * Tells user what the lights mean when the light changes
 */
public final class WelcomeLightPager extends ViewPager {

    // region Properties

    private static final int[] videoIds = new int[] {
            R.raw.welcome_status_light_green,
            R.raw.welcome_status_light_breathing_green,
            R.raw.welcome_status_light_flashing_red
    };

    /**
     * Parallel to videoIds by index; its length sets the page count.
     */
    private static final int[] statusTextIds = new int[] {
            R.string.status_light_text_1,
            R.string.status_light_text_2,
            R.string.status_light_text_3
    };

    /**
     * Holds each inflated page by position so playVideoAt can reach its video; sized to the three
     * entries of the arrays.
     */
    private View[] pageViews = new View[3];

    // endregion

    // region Initialization

    public WelcomeLightPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With three pages, a limit of 2 keeps every page alive once it is created, so no page is
        // destroyed while swiping between them.
        setOffscreenPageLimit(2);
        setAdapter(new PageAdapter());
        addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                playVideoAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }

        });
    }

    // endregion

    // region Video

    private void playVideoAt(int position) {
        // Seeking to 0 before start replays the clip from its beginning each time the page is
        // selected.
        TextureVideoView videoView = pageViews[position].findViewById(R.id.videoView);
        videoView.seekTo(0);
        videoView.start();
    }

    // endregion

    // region Pager

    private class PageAdapter extends BasePagerAdapter {

        @Override
        public int getCount() {
            return statusTextIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // inflate page
            View result = LayoutInflater.from(getContext()).inflate(R.layout.page_welcome_light, null, false);

            // setup controls
            TextView txtText = result.findViewById(R.id.lblText);
            TextureVideoView videoView = result.findViewById(R.id.videoView);

            // set text and video
            txtText.setText(TextFormat.parseColorTags(getContext().getString(statusTextIds[position])));
            videoView.setVideoURI(EnumLabels.getResourceUri(getContext(), videoIds[position]));
            // Every page starts playing as soon as it is created, including the offscreen ones.
            videoView.start();
            pageViews[position] = result;

            container.addView(result);
            return result;
        }

    }

    // endregion

}
