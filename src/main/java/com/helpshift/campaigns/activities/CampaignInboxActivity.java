package com.helpshift.campaigns.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.helpshift.R;
import com.helpshift.campaigns.fragments.CampaignInboxFragment;

/**
 * Hosts the campaign inbox: a toolbar and a container holding a CampaignInboxFragment built from
 * this activity's intent extras ("launch_source", "campaignId").
 */
public class CampaignInboxActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hs__campaign_inbox_activity);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The inbox fragment is retained, so it is added only once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.inbox_activity_container, CampaignInboxFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        CampaignInboxFragment inboxFragment = (CampaignInboxFragment) getSupportFragmentManager().findFragmentById(R.id.inbox_activity_container);
        if (inboxFragment == null || inboxFragment.handleBackPress()) {
            super.onBackPressed();
        }
    }
}
