/*
 * Lists saved color comparisons and lets the user open, create or delete them. onCreate makes this
 * activity the listener for the select bar and the adapter, then starts LoadComparePairsTask. Its
 * onResult fills the adapter, hides the progress animation and refreshes the select bar. Returning
 * from SideBySideActivity reloads the list whatever the result, since that screen may have
 * inserted or updated pairs. Deletion runs through the select bar: expanding it turns on selection
 * mode, and flagged items are removed after confirmation.
 */
package com.zalbevia.pico.ui.activity.comparecolors;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.database.PaintPair;
import com.zalbevia.pico.database.PicoDatabase;
import com.zalbevia.pico.swatch.Swatch;
import com.zalbevia.pico.task.BackgroundTask;
import com.zalbevia.pico.task.LoadComparePairsTask;
import com.zalbevia.pico.ui.activity.DrawerActivity;
import com.zalbevia.pico.ui.view.SelectBar;
import com.zalbevia.pico.dialog.DeleteConfirmDialog;

import java.util.List;

public final class CompareColorsLandingActivity extends DrawerActivity implements BackgroundTask.ResultListener<List<PaintPair>>, CompareColorsAdapter.CompareActionListener, SelectBar.SelectListener {
	
	private LoadComparePairsTask loadTask;
	
	private SelectBar selectBar;
	private CompareColorsAdapter adapter;
	private RecyclerView recyclerView;
	private LottieAnimationView progressView;
	
	private final View.OnClickListener compareClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			Intent intent = new Intent(CompareColorsLandingActivity.this, SideBySideActivity.class);
			intent.putExtra("extraAllowScan", true);
			// extraAllowScan lets the new screen fill both sides from scans and store them as a
			// comparison; request code 0 only brings control back to onActivityResult.
			startActivityForResult(intent, 0);
		}
	};
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.createWithLayout(savedInstanceState, R.layout.activity_compare_colors_landing);
		
		// Views
		findViewById(R.id.btnCompare).setOnClickListener(compareClickListener);
		selectBar = findViewById(R.id.selectBar);
		recyclerView = findViewById(R.id.list);
		progressView = findViewById(R.id.progress);
		
		// Initialize views
		selectBar.setOnActionListener(this);
		
		// Adapter
		adapter = new CompareColorsAdapter();
		adapter.setListener(this);
		recyclerView.setAdapter(adapter);
		
		// Recycler view layout manager
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		
		// Load items
		startLoadTask();
	}
	
	@Override
	protected final void onDestroy() {
		super.onDestroy();
		
		// Cancel task
		cancelLoadTask();
	}
	
	
	private void cancelLoadTask() {
		if (loadTask != null) {
			// Used both before each new load and in onDestroy, so the field holds at most the
			// newest task.
			loadTask.cancel(false);
			loadTask = null;
		}
	}
	
	private void openSideBySide(Swatch ref, Swatch com) {
		Intent intent = new Intent(this, SideBySideActivity.class);
		intent.putExtra("extraRefSwatch", ref);
		intent.putExtra("extraComSwatch", com);
		// These extras leave out extraAllowScan, so the opened screen shows the stored pair
		// without scanning or inserting a new comparison.
		startActivityForResult(intent, 0);
	}
	
	private void startLoadTask() {
		cancelLoadTask();
		loadTask = new LoadComparePairsTask(this);
		loadTask.setResultListener(this);
		loadTask.start();
	}
	
	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Update list
		startLoadTask();
	}
	
	////////////////////
	// IMPLEMENTATION //
	////////////////////
	
	// LoadComparePairsTask
	@Override
	public final void onResult(List<PaintPair> result, int code) {
		// A nonzero code leaves the adapter unchanged and the progress animation still showing.
		if (code != 0)
			return;
		
		// Init list
		adapter.setItems(result);
		
		// Set progress invisible
		progressView.setVisibility(View.GONE);
		
		// Update select bar
		updateSelectBarVisibility();
	}
	
	// CompareColorsAdapter
	@Override
	public final void onItemClick(PaintPair item) {
		openSideBySide(item.first, item.second);
	}
	
	@Override
	public final void onSelectionChanged() {
		updateSelectBarVisibility();
	}
	
	@Override
	public final void onExpandedChanged(boolean expanded) {
		// Deselect all items
		if (!expanded) {
			// Collapsing clears every flag so that items picked earlier are not still marked, and
			// counted by getSelectedCount, when selection mode is entered again.
			for (PaintPair c : adapter.getItems())
				c.flagged = false;
		}
		
		// Update adapter
		adapter.setSelectionMode(expanded);
		
		updateSelectBarVisibility();
	}
	
	@Override
	public final void onShare() {
	}
	
	@Override
	public final void onDelete() {
		DeleteConfirmDialog.ConfirmCallback callback = new DeleteConfirmDialog.ConfirmCallback() {
			@Override
			public final void onConfirm() {
				deleteSelectedComparisons();
			}
		};
		
		if (!isFinishing())
			new DeleteConfirmDialog(this, R.string.delete_selected_comparisons, callback).show();
	}
	
	private void deleteSelectedComparisons() {
		// Walks from the last index down so that removeItem(i) only shifts items already visited;
		// e.g. with flags on indices 1 and 3, index 3 goes first and index 1 still points at the
		// same pair. An item stays in the list when the database delete returns false.
		for (int i = adapter.getItems().size() - 1; i >= 0; i--) {
			PaintPair comparison = adapter.getItems().get(i);
			if (!comparison.flagged)
				continue;
			
			// Delete and remove item
			if (PicoDatabase.getInstance(this).deleteComparePair(comparison.id))
				adapter.removeItem(i);
		}
		
		// Once the list is empty the bar is collapsed before updateSelectBarVisibility hides it.
		if (adapter.getItems().isEmpty())
			selectBar.setExpanded(false, false);
		updateSelectBarVisibility();
	}
	
	private void updateSelectBarVisibility() {
		// The delete button is enabled only while the bar is shown and expanded with at least one
		// item selected; a hidden or collapsed bar leaves the button as it was.
		selectBar.setVisibility(adapter.getItems().isEmpty() ? View.GONE : View.VISIBLE);
		
		// Update delete button state
		if (selectBar.getVisibility() == View.VISIBLE && selectBar.isExpanded())
			selectBar.deleteButton.setEnabled(adapter.getSelectedCount() > 0);
	}
}
