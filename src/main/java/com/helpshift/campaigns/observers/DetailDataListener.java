package com.helpshift.campaigns.observers;

/**
 * Told when the data of a shown campaign changed.
 */
public interface DetailDataListener {
    void onDataChanged();
}
