package com.zalbevia.pico.ui.activity.colordata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbevia.pico.R;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.ui.view.BasePagerAdapter;
import com.zalbevia.pico.ui.view.ColorTransitionImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;

/**
 * Pager whose pages show the images under assets/scenes, each tinted with one shared color; the
 * scene list loads in the background, so the arrays stay null until that load reports back.
 */
public final class PreviewPager extends ViewPager {
	
	private int color;
	private int defPageIndex;
	
	private String[] sceneNames;
	private ColorTransitionImageView[] sceneViews;
	private boolean[] sceneLoaded;
	
	public PreviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Load contents of assets/scenes
		final BackgroundTask<String[]> sceneListTask = new BackgroundTask<String[]>() {
			@Override
			protected final String[] load() throws IOException {
				return context.getAssets().list("scenes");
			}
		};
		sceneListTask.setResultListener(new BackgroundTask.ResultListener<String[]>() {
				@Override
				public final void onResult(String[] result, int code) {
					// The arrays are sized from the asset list here, so nothing may touch
					// sceneViews or sceneLoaded before this callback runs.
					sceneNames = result;
					sceneViews = new ColorTransitionImageView[sceneNames.length];
					sceneLoaded = new boolean[sceneNames.length];
					setAdapter(new PreviewAdapter());
					// Applies a default page that was set before the adapter existed.
					setCurrentItem(defPageIndex);
				}
			});
		sceneListTask.start();
	}
	
	/**
	 * Sets the color of the loaded scenes.
	 *
	 * @param color	The color
	 */
	public final void setColor(int color) {
		this.color = color;
		// Only scenes whose image has finished loading are recolored; scenes that load later (or
		// before the scene list itself has loaded) pick up the stored color in their own callback.
		if (sceneViews == null)
			return;
		for (int i = 0; i < sceneViews.length; i++) {
			if (sceneLoaded[i])
				sceneViews[i].setColorAnimated(this.color, true);
		}
	}
	
	/**
	 * Sets the default page.
	 *
	 * @param defPageIndex	The default page
	 */
	public final void setDefPageIndex(int defPageIndex) {
		this.defPageIndex = defPageIndex;
		setCurrentItem(defPageIndex);
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		
		int next = position + 1;
		// On the last page there is no next page to fade in, so the alphas are left alone.
		if (next >= sceneViews.length)
			return;
		
		// Don't want image to be completely transparent while scrolling
		sceneViews[position].setAlpha(alphaFor(1.0f - positionOffset));
		sceneViews[next].setAlpha(alphaFor(positionOffset));
	}
	
	/**
	 * Maps an offset of 0..1 to an alpha of 0.3..1, e.g. 0.5 gives 0.65, so a page never fades
	 * below 0.3.
	 */
	public final float alphaFor(float offset) {
		return offset * 0.7f + 0.3f;
	}
	
	private class PreviewAdapter extends BasePagerAdapter {
		
		@Override
		public final int getCount() {
			return sceneNames.length;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, final int position) {
			// Get layout
			LayoutInflater inflater = LayoutInflater.from(container.getContext());
			View layout = inflater.inflate(R.layout.page_preview, null, false);
			
			// Set color transition image view
			final ColorTransitionImageView imgPreview = layout.findViewById(R.id.imgPreview);
			// Pages other than the default start at the same 0.3 floor that alphaFor uses.
			imgPreview.setAlpha(defPageIndex == position ? 1.0f : 0.3f);
			// The view is stored by position so that setColor and onPageScrolled can reach it; a
			// page instantiated again replaces the earlier entry.
			sceneViews[position] = imgPreview;
			
			// Load background
			Glide.with(container.getContext())
				.load("file:///android_asset/scenes/" + sceneNames[position])
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public final boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
						// Set loaded
						sceneLoaded[position] = true;
						
						// Transition color
						imgPreview.setColorAnimated(color, false);
						
						// Default behaviour
						return false;
					}
					
					@Override
					public final boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						// Default behaviour
						return false;
					}
				})
				.into(imgPreview);
			
			// Add view to pager
			container.addView(layout);
			
			return layout;
		}
	}
}
