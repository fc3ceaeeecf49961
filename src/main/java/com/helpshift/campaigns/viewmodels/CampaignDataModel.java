package com.helpshift.campaigns.viewmodels;

import android.graphics.Bitmap;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.MenuItem;

import com.helpshift.R;
import com.helpshift.campaigns.controllers.ControllerFactory;
import com.helpshift.campaigns.controllers.ImageDownloader;
import com.helpshift.campaigns.listeners.CampaignListObserver;
import com.helpshift.campaigns.model.Campaign;
import com.helpshift.campaigns.observers.CampaignListListener;
import com.helpshift.campaigns.util.ImageUtils;
import com.helpshift.util.ContextHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The campaign list's model, on top of a CampaignListObserver. The rows are the observer's visible
 * campaigns: the current user's campaigns that match the search. A campaign swiped away stays in
 * the storage until its undo bar goes away (confirmDelete) and comes back with undoDelete. The
 * search to restore when the list's view is made again is static, as it outlives the view.
 */
public final class CampaignDataModel implements CampaignListListener, SearchView.OnQueryTextListener,
        MenuItemCompat.OnActionExpandListener {
    private static boolean restoreSearch;
    private static boolean openedFromSearch;
    private static String searchQuery = "";

    private final CampaignListObserver observer;
    private final List<CampaignListListener> listeners = new CopyOnWriteArrayList<CampaignListListener>();
    // Swiped campaigns whose deletion may still be undone, oldest first.
    private final LinkedList<Removal> removals = new LinkedList<Removal>();
    private String query = "";
    private Bitmap defaultIcon;

    public CampaignDataModel(CampaignListObserver observer) {
        this.observer = observer;
    }

    public static boolean shouldRestoreSearch() {
        return restoreSearch;
    }

    public static void setRestoreSearch(boolean restore) {
        restoreSearch = restore;
    }

    public static String getSearchQuery() {
        return searchQuery;
    }

    public static void setOpenedFromSearch(boolean opened) {
        openedFromSearch = opened;
    }

    public void startObserving() {
        observer.listener = this;
        observer.manager.addObserver(observer);
        showMatches();
    }

    public void stopObserving() {
        observer.manager.removeObserver(observer);
        observer.listener = null;
    }

    public void addListener(CampaignListListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(CampaignListListener listener) {
        listeners.remove(listener);
    }

    public int getCount() {
        return observer.visibleCampaigns != null ? observer.visibleCampaigns.size() : 0;
    }

    /**
     * @return the id of the campaign at the position, or null when there is none.
     */
    public String getCampaignId(int position) {
        Campaign campaign = observer.getCampaign(position);
        return campaign != null ? campaign.getId() : null;
    }

    public String getTitle(int position) {
        return observer.getCampaign(position).getTitle();
    }

    public String getBody(int position) {
        return observer.getCampaign(position).getMessage();
    }

    /**
     * "bitmap" holds the campaign's fetched icon. Until there is one, it holds the default icon,
     * which "default" marks as the fallback, and a campaign with an icon address has it fetched.
     */
    public HashMap<String, Object> getIconImage(int position) {
        HashMap<String, Object> image = new HashMap<String, Object>();
        Campaign campaign = observer.getCampaign(position);
        File iconFile = ImageDownloader.iconFile(campaign.getId());
        if (iconFile.exists()) {
            // A fetched file that does not decode gets the default icon and is not fetched again.
            Bitmap icon = ImageUtils.getBitmap(iconFile.getPath(), -1);
            if (icon != null) {
                image.put("bitmap", icon);
                return image;
            }
        } else if (!TextUtils.isEmpty(campaign.getIconUrl())) {
            ControllerFactory.getInstance().imageController.downloader.downloadIcon(campaign.getIconUrl(), campaign.getId());
        }
        if (defaultIcon == null) {
            defaultIcon = ImageUtils.getBitmap(ContextHolder.getContext().getResources(), R.drawable.hs__cam_inbox_default_icon, -1);
        }
        image.put("bitmap", defaultIcon);
        image.put("default", Boolean.TRUE);
        return image;
    }

    public long getCreatedAt(int position) {
        return observer.getCampaign(position).getTimestamp();
    }

    /**
     * Read campaigns are those the storage marked shown.
     */
    public boolean isRead(int position) {
        return observer.getCampaign(position).isShown();
    }

    public boolean isSeen(int position) {
        return observer.getCampaign(position).isDismissed();
    }

    public void markAsRead(int position) {
        observer.manager.markCampaignAsRead(getCampaignId(position));
    }

    /**
     * Takes the campaign off the list. An undoable removal is kept for undoDelete until
     * confirmDelete; any other is deleted from the storage at once.
     */
    public void removeCampaign(int position, boolean undoable) {
        Campaign campaign = observer.visibleCampaigns.remove(position);
        int listIndex = observer.campaignList.size() - 1;
        while (listIndex >= 0 && observer.campaignList.get(listIndex) != campaign) {
            listIndex--;
        }
        if (observer.campaignList != observer.visibleCampaigns && listIndex >= 0) {
            observer.campaignList.remove(listIndex);
        }
        if (undoable) {
            removals.add(new Removal(campaign, position, listIndex));
        } else {
            observer.manager.deleteCampaign(campaign.getId());
        }
    }

    /**
     * Puts the last undoable removal back where it was.
     */
    public void undoDelete() {
        Removal removal = removals.pollLast();
        if (removal == null) {
            return;
        }
        if (observer.campaignList != observer.visibleCampaigns && removal.listIndex >= 0) {
            observer.campaignList.add(Math.min(removal.listIndex, observer.campaignList.size()), removal.campaign);
        }
        observer.visibleCampaigns.add(Math.min(removal.position, observer.visibleCampaigns.size()), removal.campaign);
    }

    /**
     * Deletes the oldest undoable removal from the storage: its undo bar went away.
     */
    public void confirmDelete() {
        Removal removal = removals.pollFirst();
        if (removal != null) {
            observer.manager.deleteCampaign(removal.campaign.getId());
        }
    }

    @Override
    public void onCampaignListChanged() {
        refresh();
    }

    @Override
    public void onCampaignUpdated() {
        refresh();
    }

    @Override
    public void onCampaignDismissed() {
        refresh();
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String text) {
        query = text;
        if (openedFromSearch && text.isEmpty()) {
            // A campaign was opened from the search, and the search view was emptied as the list's
            // menu went away: the query stays to be restored.
            openedFromSearch = false;
        } else {
            searchQuery = text;
        }
        showMatches();
        for (CampaignListListener listener : listeners) {
            listener.onSearchQueryChanged();
            listener.onCampaignsUpdated();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        for (CampaignListListener listener : listeners) {
            listener.onSearchExpanded();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        query = "";
        showMatches();
        for (CampaignListListener listener : listeners) {
            listener.onSearchCollapsed();
            listener.onCampaignsUpdated();
        }
        return true;
    }

    private void refresh() {
        showMatches();
        for (CampaignListListener listener : listeners) {
            listener.onCampaignsUpdated();
        }
    }

    /**
     * Shows the campaigns whose title or message holds the query, ignoring case; all of them when
     * the query is empty.
     */
    private void showMatches() {
        if (observer.campaignList == null) {
            return;
        }
        String needle = query == null ? "" : query.toLowerCase(Locale.getDefault());
        List<Campaign> matches = new ArrayList<Campaign>();
        for (Campaign campaign : observer.campaignList) {
            if (needle.isEmpty() || contains(campaign.getTitle(), needle) || contains(campaign.getMessage(), needle)) {
                matches.add(campaign);
            }
        }
        observer.visibleCampaigns = matches;
    }

    private static boolean contains(String text, String needle) {
        return text != null && text.toLowerCase(Locale.getDefault()).contains(needle);
    }

    private static final class Removal {
        final Campaign campaign;
        final int position;
        final int listIndex;

        Removal(Campaign campaign, int position, int listIndex) {
            this.campaign = campaign;
            this.position = position;
            this.listIndex = listIndex;
        }
    }
}
