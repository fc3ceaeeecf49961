/*
 * Shows one campaign's cover image, title, body text and action buttons, and redraws them whenever
 * the campaign data changes. onAttach builds a CampaignDetailModel around a CampaignObserver only
 * if the campaign id from the arguments is found in campaign or message storage. Without a model,
 * updateViews shows a not-found snackbar and the other lifecycle steps skip the model work.
 * onCreateView and onResume register a chain of listeners that runs from the observer's manager
 * down to this fragment, and onPause removes it. onDataChanged hands updateViews to the main
 * looper through UpdateViewRunnable, so each redraw runs on the UI thread whatever thread reports
 * the change.
 */
package com.helpshift.campaigns.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.campaigns.listeners.CampaignObserver;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.model.CampaignProperty;
import com.helpshift.campaigns.model.InAppMessage;
import com.helpshift.campaigns.observers.DetailDataListener;
import com.helpshift.campaigns.storage.CampaignStorage;
import com.helpshift.campaigns.storage.MessageStorage;
import com.helpshift.campaigns.storage.StorageFactory;
import com.helpshift.campaigns.util.EventUtils;
import com.helpshift.campaigns.util.FragmentUtils;
import com.helpshift.campaigns.util.ImageUtils;
import com.helpshift.campaigns.viewmodels.CampaignDetailModel;
import com.helpshift.campaigns.views.AdjustableImageView;
import com.helpshift.util.ContextProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class CampaignDetailFragment extends BaseFragment implements DetailDataListener {
    /**
     * Null when onAttach found the campaign in neither storage, and every lifecycle method checks
     * for that before touching the observer chain. It is package-visible so
     * DetailActionClickListener can reach the campaign at click time.
     */
    CampaignDetailModel detailModel;
    private AdjustableImageView coverImage;
    private ProgressBar coverProgress;
    private TextView titleView;
    private TextView bodyView;
    /**
     * The four layout buttons in order action1 to action4; action i of the campaign is drawn on
     * button i, and a button with no matching action keeps its layout visibility.
     */
    private List<Button> actionButtons;
    private ProgressBar progressBar;
    private String campaignId;

    /**
     * Redraws every view from detailModel and must run on the main thread with the view fields
     * bound, so the first call comes from onViewCreated and later ones come through
     * UpdateViewRunnable. An empty title is treated as still loading and shows the spinner.
     */
    final void updateViews() {
        if (this.detailModel != null) {
            if (TextUtils.isEmpty(this.detailModel.getTitle())) {
                this.progressBar.setVisibility(View.VISIBLE);
            } else {
                this.progressBar.setVisibility(View.GONE);
            }
            HashMap coverData = new HashMap();
            Campaign campaign = this.detailModel.observer.campaign;
            // The campaign's body string is used as a local file path for the cover; a null
            // campaign or a file that cannot be loaded leaves coverBitmap null.
            Bitmap coverBitmap = campaign != null ? ImageUtils.getBitmap(campaign.getBody(), -1) : null;
            // The cached cover could not be loaded: show the default cover and fetch the image again
            if (coverBitmap == null && campaign != null && !TextUtils.isEmpty(campaign.getContentImageUrl())) {
                coverBitmap = ImageUtils.getBitmap(ContextProvider.getContext().getResources(), R.drawable.hs__cam_inbox_default_cover, -1);
                // This marker tells the drawing step below to keep the cover spinner visible while
                // the image is fetched again.
                coverData.put("default", Boolean.valueOf(true));
                // The file at the body path could not be decoded, so it is deleted before the
                // image is requested again by URL and campaign id.
                String body = campaign.getBody();
                if (!TextUtils.isEmpty(body)) {
                    File file = new File(body);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                ControllerFactory.getInstance().imageController.downloader.downloadImage(campaign.getContentImageUrl(), campaign.getId());
            }
            // With no campaign, or no content image URL, a failed load leaves the cover view as it
            // was. Example: a URL with an unreadable file gives the default cover with the spinner
            // visible, and a readable file gives that image with the spinner gone.
            if (coverBitmap != null) {
                this.coverImage.setImageBitmap(coverBitmap);
                if (coverData.containsKey("default")) {
                    this.coverProgress.setVisibility(View.VISIBLE);
                } else {
                    this.coverProgress.setVisibility(View.GONE);
                }
            }
            this.titleView.setText(this.detailModel.getTitle());
            // Colors are strings for Color.parseColor, such as "#FF0000". A string it rejects
            // throws IllegalArgumentException, which is caught so the view keeps its current
            // color; the body, background and button colors follow the same pattern.
            if (!TextUtils.isEmpty(this.detailModel.getTitleColor())) {
                try {
                    this.titleView.setTextColor(Color.parseColor(this.detailModel.getTitleColor()));
                } catch (IllegalArgumentException unused) {
                }
            }
            this.bodyView.setText(this.detailModel.observer.campaign != null ? this.detailModel.observer.campaign.getMessage() : "");
            if (!TextUtils.isEmpty(this.detailModel.getBodyColor())) {
                try {
                    this.bodyView.setTextColor(Color.parseColor(this.detailModel.getBodyColor()));
                } catch (IllegalArgumentException unused) {
                }
            }
            // getView is null when the fragment has no view, and the background step is then
            // skipped.
            View view = getView();
            if (view != null && !TextUtils.isEmpty(this.detailModel.getBackgroundColor())) {
                try {
                    view.setBackgroundColor(Color.parseColor(this.detailModel.getBackgroundColor()));
                } catch (IllegalArgumentException unused) {
                }
            }
            // The action list is read again on each pass, and the loop returns once i reaches its
            // size, or at once when there is no campaign or no action list. Example: with two
            // actions, only buttons 0 and 1 are filled and shown.
            int i = 0;
            while (true) {
                List<InAppMessage> actions = this.detailModel.observer.campaign != null ? this.detailModel.observer.campaign.getActions() : null;
                if (i >= (actions != null ? actions.size() : 0)) {
                    return;
                }
                Button button = this.actionButtons.get(i);
                String buttonColor = "";
                // Inside the loop these bounds checks repeat the loop condition and so always
                // pass: the button shows the title of action i and takes that action's creative
                // string as its text color.
                button.setText((this.detailModel.observer.campaign == null || i < 0 || i >= this.detailModel.observer.campaign.getActions().size()) ? "" : this.detailModel.observer.campaign.getActions().get(i).getTitle());
                if (this.detailModel.observer.campaign != null && i >= 0 && i < this.detailModel.observer.campaign.getActions().size()) {
                    buttonColor = this.detailModel.observer.campaign.getActions().get(i).getCreative();
                }
                if (!TextUtils.isEmpty(buttonColor)) {
                    try {
                        button.setTextColor(Color.parseColor(buttonColor));
                    } catch (IllegalArgumentException unused) {
                    }
                }
                // Each button gets a listener that holds its index, so a click runs the action at
                // that position of the campaign as it is at click time.
                button.setOnClickListener(new DetailActionClickListener(this, i));
                button.setVisibility(View.VISIBLE);
                i++;
            }
        } else {
            // Reached only when onAttach built no model because the id was in neither storage.
            Snackbar.make(getView(), R.string.hs__data_not_found_msg, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onDataChanged() {
        // Each call posts a new full redraw, so several quick changes queue several redraws.
        new Handler(Looper.getMainLooper()).post(new UpdateViewRunnable(this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The arguments must hold "campaignId"; CampaignInboxFragment.showDetailFragment always
        // sets it.
        this.campaignId = getArguments().getString("campaignId");
        CampaignStorage campaignStore = StorageFactory.getInstance().campaignStorage;
        MessageStorage messageStore = StorageFactory.getInstance().messageStorage;
        CampaignObserver campaignObserver = null;
        // The campaign counts as present if the campaign store has it or the message store finds
        // it for the current user's identifier. The observer is built over the campaign store in
        // either case.
        boolean campaignExists = campaignStore.getCampaign(this.campaignId) != null
                || messageStore.findCampaign(this.campaignId, ControllerFactory.getInstance().userController.currentUser.identifier) != null;
        if (campaignExists) {
            campaignObserver = new CampaignObserver(this.campaignId, campaignStore);
        }
        if (campaignObserver != null) {
            this.detailModel = new CampaignDetailModel(campaignObserver);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Registration chain: the observer on its manager, the model on the observer, then this
        // fragment on the model. onPause undoes it in the same order, and onResume makes it again.
        if (this.detailModel != null) {
            CampaignObserver campaignObserver = this.detailModel.observer;
            campaignObserver.manager.addObserver(campaignObserver);
            campaignObserver.listeners.add(this.detailModel);
            this.detailModel.listeners.add(this);
        }
        return layoutInflater.inflate(R.layout.hs__campaign_detail_fragment, viewGroup, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.detailModel != null) {
            CampaignObserver campaignObserver = this.detailModel.observer;
            // Unregistering here stops redraws while the fragment is not in the foreground.
            // onResume rebuilds the chain only when this fragment is missing from the model's
            // listeners, which avoids a second registration on the first resume after
            // onCreateView.
            campaignObserver.manager.removeObserver(campaignObserver);
            campaignObserver.listeners.remove(this.detailModel);
            this.detailModel.listeners.remove(this);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        setInboxTitle(getString(R.string.hs__cam_message));
        if (this.detailModel != null) {
            CampaignObserver campaignObserver = this.detailModel.observer;
            // After a pause the chain is registered again and the changes missed meanwhile drawn.
            if (!this.detailModel.listeners.contains(this)) {
                campaignObserver.manager.addObserver(campaignObserver);
                campaignObserver.listeners.add(this.detailModel);
                this.detailModel.listeners.add(this);
                updateViews();
            }
            // These run on every resume: the campaign is marked read, its STATUS property is set
            // to false and an event is logged for the id.
            campaignObserver.manager.markCampaignAsRead(campaignObserver.campaignId);
            ControllerFactory.getInstance().propertyController.setProperty(CampaignProperty.STATUS, campaignObserver.campaignId, Boolean.valueOf(false));
            EventUtils.logEvent(this.campaignId, 1);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Only a real exit in single pane clears the inbox's detail flag. A configuration change
        // keeps the flag so the inbox can reopen the detail after recreation, and dual pane leaves
        // it alone.
        if (!this.changingConfigurations && !isDualPane) {
            CampaignInboxFragment inboxFragment = FragmentUtils.findInboxFragment(this);
            if (inboxFragment != null) {
                inboxFragment.setDetailShown(false);
            }
        }
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.coverImage = (AdjustableImageView) view.findViewById(R.id.campaign_cover_image);
        this.coverProgress = (ProgressBar) view.findViewById(R.id.campaign_cover_image_progress);
        this.titleView = (TextView) view.findViewById(R.id.campaign_title);
        this.bodyView = (TextView) view.findViewById(R.id.campaign_body);
        // The order of this list decides which action each button shows.
        this.actionButtons = new ArrayList();
        this.actionButtons.add((Button) view.findViewById(R.id.action1_button));
        this.actionButtons.add((Button) view.findViewById(R.id.action2_button));
        this.actionButtons.add((Button) view.findViewById(R.id.action3_button));
        this.actionButtons.add((Button) view.findViewById(R.id.action4_button));
        this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // Draws now that every view field that updateViews needs is bound.
        updateViews();
    }
}
