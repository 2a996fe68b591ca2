/*
 * Password change screen with two masked fields, current and new. The button hands both texts to
 * ChangePasswordDialog and listens for it to close. The screen finishes only when the dialog
 * reports success.
 */
package com.zalbevia.pico.ui.activity.settings;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.zalbevia.pico.R;
import com.zalbevia.pico.dialog.AccountDialog;
import com.zalbevia.pico.dialog.ChangePasswordDialog;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.view.PrefixInputItem;

public final class ChangePasswordActivity extends BaseActivity implements AccountDialog.AccountDialogListener {

    private PrefixInputItem currentPasswordItem, newPasswordItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        createWithLayout(savedInstanceState, R.layout.activity_change_password);

        this.currentPasswordItem = findViewById(R.id.itemCurrentPassword);
        this.newPasswordItem = findViewById(R.id.itemNewPassword);

        // Both fields take plain text with the password variation, so the typed characters are
        // masked.
        this.currentPasswordItem.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        this.newPasswordItem.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        this.currentPasswordItem.requestFocus();
    }

    @Override
    public void onDismissed(boolean success) {
        // On failure the screen stays open with both fields still filled, so the user can correct
        // them and try again.
        if (success) finish();
    }

    public void onChangePasswordClick(final View view) {
        // The texts are read at click time and passed on as typed, without any check in this
        // class.
        final String currentPassword = this.currentPasswordItem.input.getText().toString();
        final String newPassword = this.newPasswordItem.input.getText().toString();

        final ChangePasswordDialog dialog = new ChangePasswordDialog(this, currentPassword, newPassword);
        dialog.setResultListener(this);
        dialog.show();
    }
}
