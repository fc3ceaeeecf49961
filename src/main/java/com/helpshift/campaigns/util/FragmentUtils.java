package com.helpshift.campaigns.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.helpshift.campaigns.fragments.CampaignInboxFragment;

/**
 * Fragment lookups and transactions shared by the campaign screens.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * @return the fragment itself or the nearest parent that is the inbox, or null when there is
     * none.
     */
    public static CampaignInboxFragment findInboxFragment(Fragment fragment) {
        while (fragment != null) {
            if (fragment instanceof CampaignInboxFragment) {
                return (CampaignInboxFragment) fragment;
            }
            fragment = fragment.getParentFragment();
        }
        return null;
    }

    /**
     * Puts the fragment into the container in place of what it holds. A non-null backStackName
     * adds the change to the back stack under that name.
     */
    public static void showFragment(FragmentManager fragmentManager, int containerId, Fragment fragment, String tag,
                                    String backStackName, boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction().replace(containerId, fragment, tag);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        fragmentManager.beginTransaction().remove(fragment).commit();
    }
}
