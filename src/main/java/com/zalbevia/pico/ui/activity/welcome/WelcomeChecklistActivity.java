/*
 * Hub of the welcome flow. It lists thirteen checklist cards, opens each step's screen for a
 * result, and rebuilds the card states from stored settings whenever a result comes back. The
 * first eight steps share one stage number that results only ever raise. The subscription,
 * charging, lanyard, turning-off and light steps each have their own stored flag. Each opened
 * screen reports back through one extra key, which this class maps to a settings write, and the
 * done button appears only once the welcome is complete.
 */
package com.zalbevia.pico.ui.activity.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalbevia.pico.R;
import com.zalbevia.pico.database.AppSettings;
import com.zalbevia.pico.model.Subscription;
import com.zalbevia.pico.ui.activity.BaseActivity;
import com.zalbevia.pico.ui.activity.account.NewSubscriptionActivity;
import com.zalbevia.pico.ui.activity.settings.UserTypeActivity;
import com.zalbevia.pico.ui.view.ChecklistItem;
import com.zalbevia.pico.ui.view.CircleCard;

public final class WelcomeChecklistActivity extends BaseActivity
{
    private CircleCard doneButton;
    private TextView doneLabel;
    /**
     * Order matters: indexes 0 to 7 follow the stage number, 8 is the subscription card and 9 to
     * 12 use the separate flags. The listener array in onCreate must list the cards in the same
     * order.
     */
    private ChecklistItem[] checklistItems;
    private View appFeatureLayout;

    private void updateChecklist()
    {
        final boolean welcomeComplete = AppSettings.isWelcomeComplete(this);
        final int welcomeStage = AppSettings.getWelcomeStage(this);

        for (int i = 0; i < 8; i++)
        {
            // Item i is enabled once stage >= i and checked once stage > i. With stage 4, items 0
            // to 4 are enabled and 0 to 3 are checked, so the only enabled unchecked card is the
            // next step to do.
            checklistItems[i].setEnabled(welcomeStage > (i - 1));
            checklistItems[i].setChecked(welcomeStage > i);
        }

        // The subscription item is enabled from stage 8 on, or once it is already done.
        checklistItems[8].setEnabled(welcomeStage >= 8 || AppSettings.isWelcomeAppFeatureComplete(this));
        // The checked state comes only from the subscription flag, not from the stage.
        checklistItems[8].setChecked(AppSettings.isWelcomeAppFeatureComplete(this));

        // These extra cards stay locked until the whole welcome is complete, except that a card
        // already checked stays usable.
        for (int i = 9; i < checklistItems.length; i++)
        {
            switch (i)
            {
                case 9: checklistItems[i].setChecked(AppSettings.isWelcomeChargingComplete(this)); break;
                case 10: checklistItems[i].setChecked(AppSettings.isWelcomeLanyardComplete(this)); break;
                case 11: checklistItems[i].setChecked(AppSettings.isWelcomeTurningOffComplete(this)); break;
                case 12: checklistItems[i].setChecked(AppSettings.isWelcomeStatusLightComplete(this)); break;
            }

            // isChecked reads back the value the switch just set, so the case numbers must stay
            // aligned with the card order.
            checklistItems[i].setEnabled(welcomeComplete || checklistItems[i].isChecked());
        }

        updateDoneButton();
    }

    private void updateDoneButton()
    {
        final boolean complete = AppSettings.isWelcomeComplete(this);

        // The label switches from skip to the go text on completion, and the done card is shown
        // only then.
        doneLabel.setText(complete ? R.string.lets_go : R.string.skip);
        doneButton.setVisibleState(complete, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Every launch uses request code 10, so results are told apart by which extra the returned
        // intent carries, and an OK result must come with an intent. Only the first matching key
        // in the chain is handled. The stage is merged with Math.max, so replaying an earlier step
        // never lowers it: the box screen returns 1, and with 4 stored the stage stays 4.
        super.onActivityResult(requestCode, resultCode, data);

        // check result message
        if (resultCode != Activity.RESULT_OK) return;

        // parse message data
        if (data.hasExtra("resultDoneStage")) AppSettings.saveWelcomeStage(this, Math.max(data.getIntExtra("resultDoneStage", 0), AppSettings.getWelcomeStage(this)));
        else if (data.hasExtra("resultSubscription")) AppSettings.markWelcomeAppFeatureComplete(this);
        else if (data.hasExtra("resultCharging")) AppSettings.markWelcomeChargingComplete(this);
        else if (data.hasExtra("resultLanyard")) AppSettings.markWelcomeLanyardComplete(this);
        else if (data.hasExtra("resultTurningOff")) AppSettings.markWelcomeTurningOffComplete(this);
        else if (data.hasExtra("resultCaring")) AppSettings.markWelcomeStatusLightComplete(this);

        // refresh view
        updateChecklist();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.createWithLayout(savedInstanceState, R.layout.activity_welcome_checklist);

        doneButton = findViewById(R.id.btnDone);
        doneLabel = findViewById(R.id.lblDone);

        checklistItems = new ChecklistItem[] {
                findViewById(R.id.btnBox),
                findViewById(R.id.btnTurningOn),
                findViewById(R.id.btnPairing),
                findViewById(R.id.btnCalibrate),
                findViewById(R.id.btnCapturing),
                findViewById(R.id.btnRegion),
                findViewById(R.id.btnCollections),
                findViewById(R.id.btnUserType),

                findViewById(R.id.btnChooseSubscription),
                findViewById(R.id.btnCharging),
                findViewById(R.id.btnLanyard),
                findViewById(R.id.btnTurningOff),
                findViewById(R.id.btnLight)
        };

        final View.OnClickListener[] listeners = new View.OnClickListener[] {
                boxClickListener, turningOnClickListener, pairingClickListener, calibrateClickListener,
                capturingClickListener, regionClickListener, collectionsClickListener, userTypeClickListener,
                subscriptionClickListener, chargingClickListener, lanyardClickListener, turningOffClickListener,
                lightClickListener,
        };

        // Each item's inner card view receives the click, pairing item i with listener i.
        for (int i = 0; i < checklistItems.length; i++) checklistItems[i].card.setOnClickListener(listeners[i]);

        appFeatureLayout = findViewById(R.id.lytAppFeature);
        final Intent incomingIntent = getIntent();
        // The layout is hidden only when the extra is present and false. A missing extra shows it,
        // which matches getBooleanExtra's default of true.
        if ((incomingIntent.hasExtra("resultAppFeatureVisibility") && incomingIntent.getBooleanExtra("resultAppFeatureVisibility", true)) || !incomingIntent.hasExtra("resultAppFeatureVisibility"))
        {
            appFeatureLayout.setVisibility(View.VISIBLE);
        }
        else appFeatureLayout.setVisibility(View.GONE);

        updateChecklist();
        updateDoneButton();
    }

    public void onDoneClick(View view)
    {
        // Stage 8 checks items 0 to 7 and enables the subscription card. It is written directly
        // rather than merged, and finishing sets no result.
        AppSettings.saveWelcomeStage(this, 8);
        finish();
    }

    /**
     * Every step listener below launches its screen for a result with request code 10, so
     * onActivityResult runs when that screen returns.
     */
    private final View.OnClickListener boxClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeBoxActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener turningOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeTurningOnActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener pairingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomePairingActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener calibrateClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeCalibrateActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener capturingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeCapturingActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener regionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeRegionActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener collectionsClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeCollectionsActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener chargingClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeChargingActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener lanyardClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeLanyardActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener turningOffClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeTurningOffActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener lightClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, WelcomeLightActivity.class);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener userTypeClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, UserTypeActivity.class);
            intent.putExtra("extraUpdateMode", 1);
            startActivityForResult(intent, 10);
        }
    };

    private final View.OnClickListener subscriptionClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            final Intent intent = new Intent(WelcomeChecklistActivity.this, NewSubscriptionActivity.class);
            // Passes the NCS color system's name as the subscription type extra.
            intent.putExtra("subscription_type", Subscription.ColorSystem.NCS.toString());
            startActivityForResult(intent, 10);
        }
    };
}
