/*
 * Hosts the campaign list and a single campaign's detail as child fragments: in single pane they
 * share one container, and in dual pane they sit side by side. The list reports taps and deletions
 * back through CampaignSelectionListener. showCampaign records the chosen id and the showingDetail
 * flag, then shows a new CampaignDetailFragment. onViewCreated picks the first screen from the
 * launch_source argument, and because the instance is retained, the stored campaignId and
 * showingDetail reopen the detail after recreation. In dual pane a placeholder view is shown while
 * no detail is open.
 */
package com.helpshift.campaigns.fragments;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.helpshift.R;
import com.helpshift.campaigns.interfaces.CampaignSelectionListener;
import com.helpshift.campaigns.util.FragmentUtils;
import com.helpshift.config.ConfigManager;
import com.helpshift.util.ThemeUtils;

public class CampaignInboxFragment extends BaseFragment implements CampaignSelectionListener {
    /**
     * True while a detail is meant to be on screen; CampaignDetailFragment.onStop clears it
     * through setDetailShown when the user leaves the detail in single pane.
     */
    private boolean showingDetail;
    private String campaignId;
    private Toolbar activityToolbar;

    public static CampaignInboxFragment newInstance(Bundle bundle) {
        CampaignInboxFragment campaignInboxFragment = new CampaignInboxFragment();
        campaignInboxFragment.setArguments(bundle);
        return campaignInboxFragment;
    }

    /**
     * A null view is ignored.
     */
    private static void setViewVisible(boolean visible, View view) {
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In single pane, addToBackStack adds the transaction to the back stack under this class's
     * simple name, so Back returns to the list. Dual pane never adds to the back stack.
     */
    private void showDetailFragment(boolean addToBackStack) {
        Bundle bundle = new Bundle();
        bundle.putString("campaignId", this.campaignId);
        CampaignDetailFragment campaignDetailFragment = new CampaignDetailFragment();
        campaignDetailFragment.setArguments(bundle);
        if (this.isDualPane) {
            FragmentUtils.showFragment(getChildFragmentManager(), R.id.detail_fragment_container, campaignDetailFragment, null, null, false);
        } else {
            FragmentUtils.showFragment(getChildFragmentManager(), R.id.inbox_fragment_container, campaignDetailFragment, null, addToBackStack ? CampaignInboxFragment.class.getSimpleName() : null, false);
        }
    }

    private void showInboxFragment() {
        CampaignListFragment campaignListFragment = new CampaignListFragment();
        campaignListFragment.setArguments(null);
        campaignListFragment.campaignListener = this;
        FragmentUtils.showFragment(getChildFragmentManager(), R.id.inbox_fragment_container, campaignListFragment, null, null, false);
    }

    /**
     * Only dual pane uses the placeholder; in single pane, or before the view exists, nothing
     * changes.
     */
    private void updateSelectionView() {
        View selectionView = null;
        View rootView = getView();
        if (rootView != null) {
            selectionView = rootView.findViewById(R.id.select_campaign_view);
        }
        if (this.isDualPane && selectionView != null) {
            if (this.showingDetail) {
                setViewVisible(false, selectionView);
            } else {
                setViewVisible(true, selectionView);
            }
        }
    }

    /**
     * The activity's R.id.toolbar found in onViewCreated takes the title first. Without it the
     * title goes to the support action bar, which needs the host activity to be an
     * AppCompatActivity.
     */
    public final void setTitle(String title) {
        if (this.activityToolbar != null) {
            this.activityToolbar.setTitle(title);
            return;
        }
        ActionBar supportActionBar = ((AppCompatActivity) findActivity(this)).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    public final void setDetailShown(boolean shown) {
        this.showingDetail = shown;
    }

    /**
     * Returns true when the child back stack is empty, so the caller handles Back itself;
     * otherwise it pops one entry and returns false.
     */
    public final boolean handleBackPress() {
        FragmentManager childFragmentManager = getChildFragmentManager();
        if (childFragmentManager.getBackStackEntryCount() > 0) {
            childFragmentManager.popBackStack();
            return false;
        }
        return true;
    }

    /**
     * Clears the highlighted row by setting the adapter's selection to NO_POSITION; nothing
     * happens when the container holds no fragment.
     */
    public final void clearInboxSelection(Menu menu) {
        CampaignListFragment campaignListFragment = (CampaignListFragment) getChildFragmentManager().findFragmentById(R.id.inbox_fragment_container);
        if (campaignListFragment != null) {
            campaignListFragment.campaignAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        }
    }

    @Override
    public final void showCampaign(String campaignId) {
        // showingDetail is set before the transaction so that updateSelectionView hides the
        // placeholder.
        this.showingDetail = true;
        this.campaignId = campaignId;
        showDetailFragment(true);
        updateSelectionView();
    }

    @Override
    public final void onCampaignDeleted(String campaignId) {
        CampaignDetailFragment campaignDetailFragment;
        // In dual pane the deleted campaign's detail would stay next to the list unless removed
        // here. A different id, or no detail fragment, leaves the screen as it is.
        if (this.isDualPane && !TextUtils.isEmpty(campaignId) && campaignId.equals(this.campaignId) && (campaignDetailFragment = (CampaignDetailFragment) getChildFragmentManager().findFragmentById(R.id.detail_fragment_container)) != null) {
            FragmentUtils.removeFragment(getChildFragmentManager(), campaignDetailFragment);
            this.showingDetail = false;
            updateSelectionView();
        }
    }

    public final boolean isDetailShown() {
        return this.showingDetail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Retaining the instance keeps showingDetail and campaignId across configuration changes,
        // and onViewCreated uses them to reopen the detail.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.hs__campaign_inbox_fragment, viewGroup, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Elevation is set from API 21 on: 4 dp goes to this fragment's toolbar when there is one,
        // otherwise to the support action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.toolbar != null) {
                this.toolbar.setElevation(ThemeUtils.dpToPx(getContext(), 4.0f));
                return;
            }
            ActionBar supportActionBar = ((AppCompatActivity) findActivity(this)).getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setElevation(ThemeUtils.dpToPx(getContext(), 4.0f));
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.activityToolbar = (Toolbar) findActivity(this).findViewById(R.id.toolbar);
        Bundle arguments = getArguments();
        // Launch sources 1 and 3 open straight into the given campaign with no back stack entry,
        // so handleBackPress finds an empty stack; dual pane also shows the list next to it. Any
        // other value, or missing arguments, starts from the list and reopens the detail if one
        // was showing before recreation.
        int launchSource = arguments != null ? arguments.getInt("launch_source", 0) : 0;
        if (launchSource == 1 || launchSource == 3) {
            if (this.isDualPane) {
                showInboxFragment();
            }
            this.campaignId = arguments.getString("campaignId");
            showDetailFragment(false);
        } else {
            showInboxFragment();
            if (this.showingDetail) {
                showDetailFragment(true);
            }
        }
        updateSelectionView();
        // hideLogo may be null, and only an explicit true hides the logo.
        Boolean hideLogo = ConfigManager.getInstance().config.hideLogo;
        if (hideLogo != null && hideLogo.booleanValue()) {
            ((ImageView) view.findViewById(R.id.hs_logo)).setVisibility(View.GONE);
        }
    }
}
