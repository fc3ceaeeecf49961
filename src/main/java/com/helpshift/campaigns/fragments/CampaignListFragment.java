/*
 * Shows the user's campaigns in a RecyclerView with search, swipe-to-delete with undo, and a
 * context menu to delete or mark as read. A CampaignDataModel over a CampaignListObserver feeds
 * the adapter and also acts as the search query and expand listener. Change notices are posted to
 * the main looper through ListRefreshRunnable. Observation starts in onCreateView or onResume and
 * stops in onPause, and listLoaded records whether it is active. Taps go through
 * CampaignItemClickListener, and deletions go through removeCampaign to the hosting
 * CampaignSelectionListener.
 */
package com.helpshift.campaigns.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.helpshift.R;
import com.helpshift.campaigns.adapters.CampaignListAdapter;
import com.helpshift.campaigns.helpers.CampaignSwipeCallback;
import com.helpshift.campaigns.interfaces.CampaignSelectionListener;
import com.helpshift.campaigns.listeners.CampaignListObserver;
import com.helpshift.campaigns.observers.CampaignListListener;
import com.helpshift.campaigns.storage.CampaignStorage;
import com.helpshift.campaigns.storage.StorageFactory;
import com.helpshift.campaigns.util.FragmentUtils;
import com.helpshift.campaigns.viewmodels.CampaignDataModel;
import com.helpshift.util.ThemeUtils;

public final class CampaignListFragment extends BaseFragment implements CampaignListListener {
    CampaignDataModel listModel;
    CampaignListAdapter campaignAdapter;
    /**
     * Set by CampaignInboxFragment before the list is shown; taps and deletions are reported to
     * it.
     */
    CampaignSelectionListener campaignListener;
    private SearchView searchView;
    MenuItem searchMenuItem;
    private TextView emptyView;
    private Snackbar undoSnackbar;
    private View.OnClickListener itemClickListener;
    /**
     * Set in onCreateView and cleared in onPause, so the first onResume does not register again;
     * after a pause, onResume registers and refreshes.
     */
    private boolean listLoaded = false;

    private void dismissUndoSnackbar() {
        if (this.undoSnackbar != null && this.undoSnackbar.isShown()) {
            this.undoSnackbar.dismiss();
        }
    }

    /**
     * Needs emptyView bound by onViewCreated; it is called after each change to the list count.
     */
    final void updateEmptyView() {
        if (this.listModel.getCount() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * position is the adapter position. undoable offers an undo snackbar; the context menu passes
     * false. The id is looked up before the adapter removes that position.
     */
    public final void removeCampaign(int position, boolean undoable) {
        this.campaignListener.onCampaignDeleted(this.listModel.getCampaignId(position));
        if (undoable) {
            // The undo listener keeps the position so the restored row is reinserted at the same
            // index.
            this.undoSnackbar = Snackbar.make(getView(), R.string.hs__cam_message_deleted, Snackbar.LENGTH_LONG).setAction(R.string.hs__cam_undo, new UndoDeleteClickListener(this, position)).setCallback(new UndoSnackbarCallback(this));
            this.undoSnackbar.show();
        }
        this.campaignAdapter.removeCampaign(position, undoable);
        updateEmptyView();
    }

    @Override
    protected final void configureMenu(Menu menu) {
        this.searchMenuItem = menu.findItem(R.id.hs__search);
        this.searchView = (SearchView) MenuItemCompat.getActionView(this.searchMenuItem);
        this.searchView.setOnQueryTextListener(this.listModel);
        MenuItemCompat.setOnActionExpandListener(this.searchMenuItem, this.listModel);
        ThemeUtils.tintDrawable(getContext(), this.searchMenuItem.getIcon());
        // Restore the search that was active before the view was recreated
        if (CampaignDataModel.shouldRestoreSearch()) {
            String query = CampaignDataModel.getSearchQuery();
            // The action view is expanded first, then the query is filled in; false means the
            // query is not submitted.
            if (!MenuItemCompat.isActionViewExpanded(this.searchMenuItem)) {
                MenuItemCompat.expandActionView(this.searchMenuItem);
            }
            if (!TextUtils.isEmpty(query)) {
                this.searchView.setQuery(query, false);
            }
            // The flag is cleared so later menu rebuilds start with a collapsed search.
            CampaignDataModel.setRestoreSearch(false);
        }
    }

    public final int getSelectedPosition() {
        return this.campaignAdapter.getSelectedPosition();
    }

    @Override
    public final void onCampaignsUpdated() {
        // The refresh runs on the main looper whatever thread calls this.
        new Handler(Looper.getMainLooper()).post(new ListRefreshRunnable(this));
    }

    @Override
    public final void onSearchExpanded() {
        // The undo action keeps an adapter position, so the snackbar is dismissed whenever the
        // search changes what the list shows.
        dismissUndoSnackbar();
    }

    @Override
    public final void onSearchCollapsed() {
        dismissUndoSnackbar();
    }

    @Override
    public final void onSearchQueryChanged() {
        dismissUndoSnackbar();
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        int selectedPosition;
        // If reading the selection throws, the item goes to the superclass and no action is taken.
        try {
            selectedPosition = this.campaignAdapter.getSelectedPosition();
        } catch (Exception unused) {
            return super.onContextItemSelected(menuItem);
        }
        int itemId = menuItem.getItemId();
        if (itemId == R.id.delete_campaign) {
            // Deleting from the context menu offers no undo.
            removeCampaign(selectedPosition, false);
        } else if (itemId == R.id.mark_campaign_as_read) {
            this.campaignAdapter.markAsRead(selectedPosition);
        }
        // The selection is reset after either action.
        this.campaignAdapter.setSelectedPosition(RecyclerView.NO_POSITION);
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        CampaignStorage campaignStore = StorageFactory.getInstance().campaignStorage;
        this.listModel = new CampaignDataModel(new CampaignListObserver(campaignStore));
        CampaignInboxFragment inboxFragment = FragmentUtils.findInboxFragment(this);
        // Registers here in dual pane, or in single pane when the inbox is not showing a detail;
        // otherwise nothing is registered at this point.
        if (isDualPane || (inboxFragment != null && !inboxFragment.isDetailShown())) {
            this.listModel.startObserving();
            this.listModel.addListener(this);
        }
        this.listLoaded = true;
        this.itemClickListener = new CampaignItemClickListener(this);
        return layoutInflater.inflate(R.layout.hs__campaign_list_fragment, viewGroup, false);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
    }

    @Override
    public final void onPause() {
        super.onPause();
        dismissUndoSnackbar();
        this.listModel.stopObserving();
        this.listModel.removeListener(this);
        this.listLoaded = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        setInboxTitle(getString(R.string.hs__cam_inbox));
        if (!this.listLoaded) {
            this.listModel.startObserving();
            this.listModel.addListener(this);
            onCampaignsUpdated();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // A configuration change with search open flags the search for configureMenu to restore,
        // and a dual pane stop that is not a configuration change clears the flag. Other single
        // pane stops keep the flag as CampaignItemClickListener set it, so returning from a detail
        // reopens the search.
        if (this.changingConfigurations && MenuItemCompat.isActionViewExpanded(this.searchMenuItem)) {
            CampaignDataModel.setRestoreSearch(true);
        } else if (isDualPane && !this.changingConfigurations) {
            CampaignDataModel.setRestoreSearch(false);
        }
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.inbox_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        this.campaignAdapter = new CampaignListAdapter(this.listModel, this.itemClickListener);
        recyclerView.setAdapter(this.campaignAdapter);
        // Swipe gestures on rows go to CampaignSwipeCallback, which is given this fragment.
        new ItemTouchHelper(new CampaignSwipeCallback(getContext(), this)).attachToRecyclerView(recyclerView);
        this.emptyView = (TextView) view.findViewById(R.id.view_no_campaigns);
        // Uses listModel from onCreateView, which runs before this.
        updateEmptyView();
    }

    @Override
    protected final int getMenuResId() {
        return R.menu.hs__campaign_list_menu;
    }
}
