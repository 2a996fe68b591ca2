/*
 * Lets a signed-in user edit their first name and user type, then sends both to
 * PaletteApi.updateProfile. onCreate binds the views and fills them from the stored profile,
 * leaving the confirm button disabled. A text watcher and onActivityResult enable it when the
 * typed name or the chosen type differs from the stored values. The type is chosen in
 * UserTypeActivity and comes back through onActivityResult. On confirm, the button is swapped for
 * a Lottie progress view that loops while the request runs. The callback then either plays the
 * animation to its end and restores the disabled button, or restores the enabled button with an
 * error message.
 */
package com.zalbevia.pico.ui.activity.account;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.AccountInfo;
import com.zalbevia.pico.database.UserType;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.settings.UserTypeActivity;
import com.zalbevia.pico.ui.view.LineItem;
import com.zalbevia.pico.ui.view.PrefixInputItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAccountDetailsActivity extends BaseActivity {

    // Frame range of the looping part of the progress animation
    private static int startFrame = 0;
    private static int endFrame = 20;

    private LottieAnimationView progressView;
    private PrefixInputItem nameInput;
    private LineItem userTypeItem;
    private TextView errorView;
    private View confirmButton;

    /**
     * Null means no user type is chosen; this is sent as a JSON null and compared by reference
     * with PaletteApi.getUser().
     */
    private UserType selectedUserType = null;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.createWithLayout(savedInstanceState, R.layout.activity_manage_account_details);

        initViews();
        loadData();
    }

    private void setErrorMessage(int res) {
        errorView.setText(res);
    }

    private void setErrorMessage(String message) {
        errorView.setText(message);
    }

    private void showConfirmButton() {
        progressView.setVisibility(View.INVISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
    }

    private void initViews() {
        progressView = findViewById(R.id.progress);
        nameInput = findViewById(R.id.inputName);
        userTypeItem = findViewById(R.id.itemUserType);
        errorView = findViewById(R.id.lblErrorMessage);

        confirmButton = findViewById(R.id.btnConfirmChanges);

        confirmButton.setEnabled(false);
        nameInput.input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When signed out, the watcher leaves the button state untouched.
                if (!PaletteApi.getInstance(ManageAccountDetailsActivity.this).isSignedIn()) {
                    return;
                }
                // Example: with stored name "Ann", typing "Anna" enables the button. Going back to
                // "Ann" disables it only if the selected type is still the same object as
                // getUser(), so a pending type change keeps it enabled.
                if (!s.toString().equals(PaletteApi.getInstance(ManageAccountDetailsActivity.this).loadProfile().firstName)) {
                    confirmButton.setEnabled(true);
                } else if (confirmButton.isEnabled() && selectedUserType == PaletteApi.getInstance(ManageAccountDetailsActivity.this).getUser()) {
                    confirmButton.setEnabled(false);
                }
            }

        });


        userTypeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userTypeIntent = new Intent(ManageAccountDetailsActivity.this, UserTypeActivity.class);
                // Passes the current type id, or null when none is selected, so the picker can
                // show the current choice.
                userTypeIntent.putExtra("extraUserType", selectedUserType == null ? null : selectedUserType.getId());
                // The request code is not checked in onActivityResult, so any OK result is read as
                // a user type pick.
                startActivityForResult(userTypeIntent, 1);
            }
        });
    }

    private void showSuccessAnimation() {
        progressView.setVisibility(View.VISIBLE);
        // Drops the listener from playLoop so that its end handler cannot restart the loop.
        // Pausing stops the infinite repeat before the view is reconfigured.
        progressView.removeAllAnimatorListeners();
        progressView.pauseAnimation();
        progressView.setRepeatCount(0);
        // Continues from the current position to the end of the animation once, instead of
        // restarting from frame zero.
        progressView.setMinAndMaxProgress(progressView.getProgress(), 1f);
        progressView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.removeAllAnimatorListeners();

                showConfirmButton();
                // The button comes back disabled, so another edit is needed before the next
                // submit.
                confirmButton.setEnabled(false);


            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressView.playAnimation();
    }

    private void playLoop() {
        progressView.setVisibility(View.VISIBLE);
        // The first pass plays only up to endFrame; the listener below switches to the looping
        // range when that pass ends.
        progressView.setMaxFrame(endFrame);
        progressView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself first; otherwise each loop pass would not matter,
                // but a later end would re-run this setup.
                progressView.removeAllAnimatorListeners();

                progressView.setRepeatCount(ValueAnimator.INFINITE);
                progressView.setMinAndMaxFrame(startFrame, endFrame);
                progressView.playAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressView.playAnimation();
    }

    private void loadData() {
        AccountInfo profile = PaletteApi.getInstance(this).loadProfile();

        nameInput.input.setText(profile.firstName);
        // The profile's lastName field holds the user type id string, and the literal "null" means
        // no type, which is shown as "None".
        userTypeItem.setSubtitle(profile.lastName.equals("null") ? "None" :
                UserType.fromId(profile.lastName).toString());
        selectedUserType = profile.lastName.equals("null") ? null :  UserType.fromId(profile.lastName);
        // setText above fires the text watcher, so the button is explicitly reset to disabled
        // after the fields are filled.
        confirmButton.setEnabled(false);

    }

    private void hideConfirmAndPlayLoop() {
        confirmButton.setVisibility(View.INVISIBLE);
        playLoop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick leaves the subtitle and the selection as they were.
        if (resultCode != Activity.RESULT_OK) return;

        // A "null" string result means no type was picked, and it is ignored like a cancel. This
        // path never disables the button.
        if (data.hasExtra("resultUserType")
            && !data.getStringExtra("resultUserType").equals("null")) {

            UserType userType = UserType.fromId(data.getStringExtra("resultUserType"));

            userTypeItem.setSubtitle(userType.toString());
            selectedUserType = userType;
            // The button is enabled only if the picked type is not the same object as the stored
            // user type.
            if (selectedUserType != PaletteApi.getInstance(ManageAccountDetailsActivity.this).getUser()) {
                confirmButton.setEnabled(true);
            }
        }
    }

    public void onConfirmUpdateAccountDetailsClick(View view) {

        // Hides the button before the request so it cannot be pressed twice while the call is
        // pending.
        hideConfirmAndPlayLoop();
        // Clears any message left from an earlier failed attempt.
        setErrorMessage("");
        JSONObject params = new JSONObject();
        try {
            params.put("name", nameInput.input.getText());
            // A missing selection is sent as a null user_type (JSONObject.NULL; a plain null
            // would drop the key).
            params.put("user_type", selectedUserType == null ? JSONObject.NULL : selectedUserType.getId());

            PaletteApi.getInstance(this).updateProfile(params, new PaletteApi.Callback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo object) {
                    showSuccessAnimation();

                }

                @Override
                public void onError(ApiError error) {
                    // Restores the button and enables it so the same values can be resubmitted.
                    showConfirmButton();
                    confirmButton.setEnabled(true);
                    // Only the network error code gets its own message; any other code shows the
                    // generic one.
                    if (error.code.equals(ApiError.ErrorCodes.networkError)) {
                        setErrorMessage(R.string.network_error_message);
                    } else {
                        setErrorMessage(R.string.something_went_wrong);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
