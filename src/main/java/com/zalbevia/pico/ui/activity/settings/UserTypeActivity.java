/*
 * Lets the user pick a user type from UserTypeAdapter and returns the choice to the caller. The
 * initial selection comes from the extraUserType extra or, failing that, the signed-in account.
 * Each click updates selectedUserType. On back in update mode 1, with a signed-in account whose
 * type differs from the selection, the activity sends updateProfile and closes after the reply
 * whether it succeeded or failed. Otherwise it closes at once with done stage 8 and the type id.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.AccountInfo;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.util.TextFormat;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserTypeActivity extends BaseActivity implements UserTypeAdapter.OnUserTypeSelectedListener {
	private UserTypeAdapter typeAdapter;
	private UserType selectedUserType;
	/**
	 * Read from extraUpdateMode and 0 when that extra is absent; only the value 1 triggers the
	 * profile save.
	 */
	private int updateMode;
	private LottieAnimationView progressView;

	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("resultDoneStage", 8);
		// With nothing selected, the extra holds the literal string "null", not a null value.
		data.putExtra("resultUserType", selectedUserType != null ? selectedUserType.getId() : "null");
		setResult(RESULT_OK, data);
		// Calls the superclass directly because this class's own onBackPressed would re-enter the
		// save logic.
		super.onBackPressed();
	}

	private void showProgress() {
		// Guards against calls made before onCreate has assigned the view.
		if (progressView == null) {
			return;
		}
		progressView.playAnimation();
		progressView.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		if (progressView == null) {
			return;
		}
		progressView.setVisibility(View.GONE);
	}

	@Override
	public final void onUserTypeSelected(UserType userType) {
		this.selectedUserType = userType;
	}

	@Override
	public void onBackPressed() {
		// update mode 1 saves a changed user type to the signed-in account before closing
		if (updateMode == 1
				&& selectedUserType != null
				&& PaletteApi.getInstance(this).isSignedIn()
				&& PaletteApi.getInstance(this).getUser() != selectedUserType) {

			showProgress();
			JSONObject request = new JSONObject();
			try {
				request.put("user_type", selectedUserType.getId());

				PaletteApi.getInstance(this).updateProfile(request, new PaletteApi.Callback<AccountInfo>() {
					@Override
					public void onError(ApiError ex) {
						hideProgress();
						finishWithResult();
					}

					@Override
					public void onSuccess(AccountInfo profile) {
						hideProgress();
						finishWithResult();
					}
				});
			} catch (JSONException e) {
				// If the request body cannot be built, the spinner is hidden but the activity
				// stays open.
				hideProgress();
				e.printStackTrace();
			}
		} else {
			finishWithResult();
		}
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		createWithLayout(savedInstanceState, R.layout.activity_user_type);

		TextView lblText = findViewById(R.id.lblText);
		lblText.setText(TextFormat.parseColorTags(getString(R.string.set_user_type_msg)));

		progressView = findViewById(R.id.progress);
		progressView.setVisibility(View.GONE);

		// false selects the non-compact styling, with dark text colors and visible dividers.
		typeAdapter = new UserTypeAdapter(false);

		Intent intent = getIntent();
		// An extra that is present but null falls through to the signed-in user's type.
		if (intent.hasExtra("extraUserType")
				&& intent.getStringExtra("extraUserType") != null) {
			selectedUserType = UserType.fromId(intent.getStringExtra("extraUserType"));
		} else if (PaletteApi.getInstance(this).isSignedIn()) {
			selectedUserType = PaletteApi.getInstance(this).getUser();
		}
		typeAdapter.setSelectedType(selectedUserType);

		if (intent.hasExtra("extraUpdateMode")) {
			updateMode = intent.getIntExtra("extraUpdateMode", 0);
		} else {
			updateMode = 0;
		}
		typeAdapter.setSelectionListener(this);
		RecyclerView list = findViewById(R.id.list);
		list.setLayoutManager(new LinearLayoutManager(this));
		list.setAdapter(typeAdapter);
	}
}
