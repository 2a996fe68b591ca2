/*
 * Sign-up screen that collects name, email and password and hands them to SignUpDialog, with this
 * activity as the dialog's result listener. A successful dismissal opens a verification dialog for
 * the entered email. Verifying signs in with the same credentials, and whether that succeeds or
 * fails, or the user picks later, the activity finishes with RESULT_OK and resultSignedUp true.
 * Back, sign-up-later, and the sign-in and subscription results reached through onActivityResult
 * end with the same result extra.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.zalbevia.pico.R;
import com.zalbevia.pico.api.ApiError;
import com.zalbevia.pico.api.PaletteApi;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.dialog.AccountDialog;
import com.zalbevia.pico.dialog.SignUpDialog;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.account.NewSubscriptionActivity;
import com.zalbevia.pico.ui.view.VerifyAccountDialog;
import com.zalbevia.pico.util.TextFormat;

public final class SignUpActivity extends BaseActivity implements AccountDialog.AccountDialogListener {
	/**
	 * Created on the first successful dismissal and reused afterward; its listener is attached
	 * only at creation.
	 */
	private VerifyAccountDialog verifyDialog;
	private AppCompatEditText nameInput, emailInput, passwordInput;

	@Override
	public final void onDismissed(boolean success) {
		// Only a dismissal after a successful sign-up opens the verification dialog; other
		// dismissals do nothing.
		if (success) {
			if (verifyDialog == null) {
				verifyDialog = new VerifyAccountDialog(this);
				verifyDialog.setListener(new VerifyAccountDialog.Listener() {
					@Override
					public void onVerified() {
						// The email and password are read from the fields again at verification
						// time rather than taken from the values sent to SignUpDialog.
						PaletteApi.getInstance(SignUpActivity.this).signIn(
								String.valueOf(emailInput.getText()),
								String.valueOf(passwordInput.getText()),
                                new PaletteApi.Callback<Void>() {
                                    @Override
                                    public void onError(ApiError ex) {
                                        // A failed sign-in still finishes with resultSignedUp
                                        // true, the same as the success branch.
                                        Intent data = new Intent();
                                        data.putExtra("resultSignedUp", true);
                                        setResult(RESULT_OK, data);
                                        SignUpActivity.this.finish();
                                    }

                                    @Override
                                    public void onSuccess(Void data) {
                                        Intent data2 = new Intent();
                                        data2.putExtra("resultSignedUp", true);
                                        setResult(RESULT_OK, data2);
                                        SignUpActivity.this.finish();
                                    }
                                });
					}

					@Override
					public void onLater() {
						Intent data = new Intent();
						data.putExtra("resultSignedUp", true);
						setResult(RESULT_OK, data);
						SignUpActivity.this.finish();
					}
				});
			}
			verifyDialog.open(String.valueOf(emailInput.getText()), false);
		}
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent res;
		// Request 0 comes from onSignUpActivitySignInClick. Request 2 chains into request 1, the
		// subscription screen, whose result always finishes this activity.
		switch (requestCode) {
			case 0:	// signin
				// If sign-in did not report success, the activity stays open on the sign-up form.
				if (data.getBooleanExtra("sign_in_success", false)) {
					res = new Intent();
					res.putExtra("resultSignedUp", true);
					setResult(RESULT_OK, res);
					finish();
				}
				break;
			case 1:	// subscribe to NCS
				// The subscription result finishes regardless of resultCode or the extras
				// returned.
				res = new Intent();
				res.putExtra("resultSignedUp", true);
				setResult(RESULT_OK, res);
				finish();
				break;
			case 2:	// signed in, continue to the NCS subscription
				if (data.getBooleanExtra("sign_in_success", false)) {
					Intent intent = new Intent(this, NewSubscriptionActivity.class);
					intent.putExtra("subscription_type", Subscription.ColorSystem.NCS.toString());
					startActivityForResult(intent, 1);
				}
				break;
		}
	}

	private void showSyncInfo() {
		((TextView) findViewById(R.id.lblSignUpInfo)).setText(
				TextFormat.parseColorTags(getString(R.string.register_sync_data)));
	}

	public final void onAgreementClick(View view) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_tos))));
	}

	@Override
	public final void onBackPressed() {
		// The result is set before super.onBackPressed so it is in place when the activity
		// finishes.
		Intent intent = new Intent();
		intent.putExtra("resultSignedUp", true);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		createWithLayout(savedInstanceState, R.layout.activity_sign_up);

		nameInput = findViewById(R.id.itemName);
		emailInput = findViewById(R.id.itemEmail);
		passwordInput = findViewById(R.id.itemPassword);

		nameInput.setSingleLine(true);
		emailInput.setSingleLine(true);
		passwordInput.setSingleLine(true);
		// The password field gets the asset font and masked input; the name and email fields keep
		// the layout's font.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/Graphik-Medium.otf");
		passwordInput.setTypeface(typeface);
		passwordInput.setTransformationMethod(new PasswordTransformationMethod());

		showSyncInfo();
	}

	public void onSignUpActivitySignInClick(View view) {
		startActivityForResult(new Intent(this, SignInActivity.class), 0);
	}

	public final void onSignUpClick(View view) {
		String name = String.valueOf(nameInput.getText());
		String email = String.valueOf(emailInput.getText());
		String pass = String.valueOf(passwordInput.getText());

		// The dialog carries out the sign-up; its outcome returns through onDismissed on this
		// activity.
		SignUpDialog dialog = new SignUpDialog(this, name, email, pass);
		dialog.setResultListener(this);
		dialog.show();
	}

	public void onSignUpLaterClick(View view) {
		Intent data = new Intent();
		data.putExtra("resultSignedUp", true);
		setResult(RESULT_OK, data);
		finish();
	}
}
