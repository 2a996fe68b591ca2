package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zalbevia.pico.R;
import com.zalbevia.pico.swatch.SwatchCollection;
import com.zalbevia.pico.swatch.SwatchCollection.Owner;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.util.DisplayUtils;
import com.zalbevia.pico.util.PaletteBitmapCache;

/**
 * Image view that draws a rounded placeholder for user collections and loads a rendered palette
 * bitmap in the background for other collections.
 */
public final class CollectionSummaryView extends ImageView implements BackgroundTask.ResultListener<Bitmap> {
    private SwatchCollection folder;
    private Bitmap bitmap;

    private ThumbnailTask loadTask;

    private Paint paint = new Paint();

    public CollectionSummaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(context, R.color.background_user_collection));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onResult(Bitmap item, int status) {
        // Any nonzero status leaves the view unchanged
        if (status != 0)
            return;

        bitmap = item;
        setImageBitmap(bitmap);

        // Keep the bitmap's aspect ratio at the width it was rendered for
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Scales the height so the bitmap keeps its aspect ratio at the requested width. A 200x100
        // bitmap requested at width 400 gives a height of 200.
        lp.height = (int) ((float) (loadTask.width * bitmap.getHeight()) / bitmap.getWidth());
        setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Once a bitmap is present, the placeholder and loading steps are skipped.
        if (bitmap != null)
            return;

        if (folder == null)
            return;

        if (folder.owner == Owner.User) {
            RectF rect = new RectF(0, 0, getWidth(), getHeight());
            float borderRadius = DisplayUtils.dpToPx(getContext(), 33);
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        }
        else {
            // Each draw without a bitmap cancels the previous load and starts a new one sized to
            // the view (a software canvas is the whole window's size).
            if (loadTask != null) {
                loadTask.cancel(false);
                loadTask = null;
            }

            loadTask = new ThumbnailTask(getWidth(), getHeight());
            loadTask.setResultListener(this);
            loadTask.start();
        }
    }

    public void setFolder(SwatchCollection folder) {
        this.folder = folder;
        // A load still running for the old folder must not deliver its bitmap to this one.
        if (loadTask != null)
            loadTask.cancel(false);

        // Clears the old image so onDraw runs its placeholder or load path for the new folder.
        bitmap = null;
        setImageBitmap(null);
        invalidate();
    }

    private class ThumbnailTask extends BackgroundTask<Bitmap> {
        public final int width;
        public final int height;

        public ThumbnailTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Bitmap load() throws Exception {
            // Reads folder when the task runs, so a later setFolder changes which collection gets
            // loaded.
            return PaletteBitmapCache.getInstance(getContext()).getBitmap(folder, width, height);
        }
    } 
}
