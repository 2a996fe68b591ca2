/*
 * Drawer header that shows either a greeting and email for a signed-in account or a sign-in
 * prompt. The constructor inflates the layout and calls setUser(null), so the prompt shows until
 * an account is given.
 */
package com.zalbevia.pico.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.model.AccountInfo;

public final class AccountDrawerItem extends FrameLayout {
    private final ImageView avatarView;
    private final TextView greetingText;
    private final TextView emailText;
    private final TextView signInText;

    public AccountDrawerItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        //inflate & init
        LayoutInflater.from(context).inflate(R.layout.item_account_drawer, this, true);
        avatarView = findViewById(R.id.img);
        greetingText = findViewById(R.id.lblGreeting);
        emailText = findViewById(R.id.lblEmail);
        signInText = findViewById(R.id.lblSignIn);

        //init
        setUser(null);
    }

    /**
     * A null account hides greeting and email but leaves their old text in place. Only the first
     * space-separated word of firstName is greeted, so "Mary Ann" gives "Mary".
     */
    public void setUser(AccountInfo account) {
        if (account != null) {
            greetingText.setText(getContext().getString(R.string.account_greeting, account.firstName.split(" ")[0]));
            emailText.setText(account.email);
        }

        greetingText.setVisibility(account != null ? VISIBLE : GONE);
        emailText.setVisibility(account != null ? VISIBLE : GONE);
        signInText.setVisibility(account == null ? VISIBLE : GONE);
    }
}
