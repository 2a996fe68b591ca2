/*
 * Shows one page per space of a Project, each inflated from page_project_space with the space
 * name, its formatted area and a color fill. setProject stores the project, sizes pageViews to the
 * number of spaces, signals the adapter that its data changed and selects the project's current
 * space. The inner PageAdapter reads the outer project field both for its page count and for each
 * page's content, and records every page it builds in pageViews by position.
 */
package com.zalbevia.pico.ui.activity.projects;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.model.Project;
import com.zalbevia.pico.model.Space;
import com.zalbevia.pico.ui.view.BasePagerAdapter;
import com.zalbevia.pico.ui.view.RoundedLayout;
import com.zalbevia.pico.util.AreaFormat;
import com.zalbevia.pico.util.ColorUtils;

public final class ProjectSpacePager extends b.r.a.f {

    Project project;

    /**
     * One slot per space, reallocated on every setProject; a slot is filled only when the adapter
     * builds that page, so positions not yet built stay null.
     */
    private View[] pageViews;

    OnPageClickListener onPageClickListener;
    OnPageLongClickListener onPageLongClickListener;

    public ProjectSpacePager(Context context) {
        this(context, null);
    }

    public ProjectSpacePager(Context context, AttributeSet attrs) {
        super(context, attrs);

        PageAdapter pageAdapter = new PageAdapter();
        setAdapter(pageAdapter);

        // Registers the page change listener
        a(new PageChangeListener(this));
    }

    public final void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
    }

    public final void setOnPageLongClickListener(OnPageLongClickListener onPageLongClickListener) {
        this.onPageLongClickListener = onPageLongClickListener;
    }

    public final void setProject(Project project) {
        this.project = project;
        // Sized before the adapter is told of the change, because building a page writes
        // pageViews[position]; project must be non-null here.
        pageViews = new View[this.project.spaces.size()];

        // Notifies the adapter that the data set changed
        getAdapter().b();
        setCurrentItem(this.project.currentSpaceIndex);
    }

    // Nested types
    class PageAdapter extends BasePagerAdapter {

        private PageAdapter() {
        }

        @Override
        public final int a() {
            // Reports zero pages until setProject runs, so no page is built while project is null.
            if (project != null) return project.spaces.size();
            return 0;
        }

        // Pages are always recreated when the data set changes
        @Override
        public final int a(Object object) {
            return -2;
        }

        @Override
        public final Object a(ViewGroup container, int position) {
            LayoutInflater layoutInflater = LayoutInflater.from(container.getContext());
            View layPage = layoutInflater.inflate(R.layout.page_project_space, null, false);

            // Valid only while the count above matches spaces.size(), which holds because both
            // read the same project.
            final Space space = project.spaces.get(position);

            RoundedLayout layColor = layPage.findViewById(R.id.layColor);
            TextView lblSpace = layPage.findViewById(R.id.lblSpace);
            TextView lblArea = layPage.findViewById(R.id.lblArea);
            View viewNoColor = layPage.findViewById(R.id.noColorView);

            lblSpace.setText(space.getName(getContext()));

            lblArea.setText(AreaFormat.format(space.getArea()));

            // Opaque black when the space has no color
            int spaceColor = space.color != null ? space.color.sRgb() : 0xFF000000;
            // Derived from the same fill value, so a space without a color gets the text color
            // chosen for opaque black.
            int textColor = ColorUtils.getContrastTextColor(getContext(), spaceColor);

            layColor.setColor(spaceColor);
            lblSpace.setTextColor(textColor);
            lblArea.setTextColor(textColor);
            // The no-color marker is visible exactly when the space has no color.
            viewNoColor.setVisibility(space.color != null ? View.GONE : View.VISIBLE);

            layPage.setOnClickListener(new PageClickListener(this));
            layPage.setOnLongClickListener(new PageLongClickListener(this));

            // The page is recorded, added to the container and returned as the object that
            // identifies this position.
            pageViews[position] = layPage;
            container.addView(layPage);
            return layPage;
        }
    }

    public interface OnPageClickListener {

        void onPageClick();
    }

    public interface OnPageLongClickListener {

        void onPageLongClick();
    }
}
