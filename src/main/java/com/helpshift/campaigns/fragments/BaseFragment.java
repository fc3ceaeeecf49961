/*
 * Base for the campaign fragments that keeps a context available, applies the SDK language and
 * places the subclass menu. onAttach seeds ContextHolder, rewrites the resources' locale, reads
 * the dual-pane flag and puts back any held child fragment manager. onCreate reads "toolbarId"
 * from the arguments, and that value picks the menu path: with no id the fragment uses the options
 * menu, otherwise onViewCreated inflates the menu into that activity toolbar. Subclasses return a
 * menu resource from getMenuResId and adjust the inflated items in configureMenu; onStop records
 * whether the activity is changing configuration.
 */
package com.helpshift.campaigns.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import com.helpshift.R;
import com.helpshift.campaigns.util.FragmentUtils;
import com.helpshift.settings.SettingsManager;
import com.helpshift.util.ContextHolder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class BaseFragment extends Fragment {
    private final String className = getClass().getSimpleName();
    private static final String TAG = CampaignInboxFragment.class.getSimpleName();
    private FragmentManager savedChildFragmentManager;
    /**
     * Set only in onViewCreated, and only when both a toolbar id and a menu resource are given; it
     * stays null otherwise.
     */
    Toolbar toolbar = null;
    /**
     * Zero means no toolbar id; Bundle.getInt yields 0 for a missing key, so a missing key and
     * missing arguments both leave it at zero.
     */
    private int toolbarId = 0;
    boolean isDualPane;
    boolean changingConfigurations;

    /**
     * Extract the activity associated with this fragment.
     *
     * @param fragment The fragment that needs to extract the activity from.
     * @return The activity of the top-most parent fragment, or null if the fragment is null.
     */
    public static Activity findActivity(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        while (fragment.getParentFragment() != null) {
            fragment = fragment.getParentFragment();
        }
        return fragment.getActivity();
    }

    /**
     * Hook called right after the menu resource is inflated, on either the options menu or the
     * toolbar menu; it does nothing by default.
     */
    protected void configureMenu(Menu menu) {

    }

    /**
     * Menu resource to inflate; 0 means no menu, and both menu paths skip inflating in that case.
     */
    protected int getMenuResId() {
        return 0;
    }

    /**
     * Sets the title on the inbox fragment: on this one when it is the inbox, otherwise on the one
     * FragmentUtils finds. Nothing happens when none is found.
     */
    public final void setInboxTitle(String title) {
        if(this instanceof CampaignInboxFragment) {
            ((CampaignInboxFragment)this).setTitle(title);
        } else {
            CampaignInboxFragment inboxFragment = FragmentUtils.findInboxFragment(this);
            if(inboxFragment != null) {
                inboxFragment.setTitle(title);
            }
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the context kept in ContextHolder when the fragment has none, so callers
        // can still reach resources.
        Context context = super.getContext();
        if (context == null) {
            context = ContextHolder.getContext();
        }
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The holder is set only once; later attachments keep the first application context.
        if (ContextHolder.getContext() == null) {
            ContextHolder.setContext(context.getApplicationContext());
        }

        Context applicationContext = getContext();
        String currentLocale =  SettingsManager.getInstance().dataModel.getSdkLanguage();
        // An empty SDK language leaves the resources' locale untouched.
        if (!TextUtils.isEmpty(currentLocale)) {
            Resources resources = applicationContext.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            Configuration configuration = resources.getConfiguration();
            Locale appLocale;
            // "en_US" splits into language "en" and country "US"; a value with no underscore, such
            // as "fr", becomes a language-only locale.
            if(currentLocale.contains("_")) {
                String[] s = currentLocale.split("_");
                appLocale = new Locale(s[0], s[1]);
            } else {
                appLocale = new Locale(currentLocale);
            }
            configuration.locale = appLocale;
            // Updates the configuration of the context's resources in place, so later lookups
            // through them use the chosen locale.
            resources.updateConfiguration(configuration, displayMetrics);
        }

        // Read from resources on every attach, so the flag follows the configuration current at
        // that moment.
        isDualPane = getResources().getBoolean(R.bool.is_dual_pane);

        if (savedChildFragmentManager != null) {
            try {
                // Puts the held manager in place of the one stored in the support Fragment's
                // private field; the field name must match the support library in use.
                Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
                childFragmentManagerField.setAccessible(true);
                childFragmentManagerField.set(this, savedChildFragmentManager);
            } catch (NoSuchFieldException e) {
                // The child fragment manager is left as it is.
            } catch (IllegalAccessException e) {
                // The child fragment manager is left as it is.
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            toolbarId = args.getInt("toolbarId");
        }

        // The options menu is used only when no toolbar id is given; with a toolbar id the menu
        // goes to that toolbar in onViewCreated instead.
        if (toolbarId == 0) {
            if (getMenuResId() != 0) {
                setHasOptionsMenu(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Runs only after setHasOptionsMenu(true) in onCreate, so the resource id here is
        // non-zero.
        inflater.inflate(getMenuResId(), menu);
        configureMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    @Override
    public void onStop() {
        super.onStop();
        // Activity.isChangingConfigurations exists from API 11, so on older devices the flag keeps
        // its last value, false by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Walks up to the top parent fragment so nested fragments read the hosting activity.
            Activity activity = findActivity(this);
            changingConfigurations = activity.isChangingConfigurations();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (toolbarId != 0) {
            if (getMenuResId() != 0) {
                // Looked up in the activity, not in this fragment's view, since the toolbar
                // belongs to the host layout.
                toolbar = (Toolbar) getActivity().findViewById(toolbarId);
                Menu menu = toolbar.getMenu();
                // Ids of the items already on the toolbar; collected but not used further.
                List<Integer> menuItemIds = new ArrayList<Integer>();
                for (int i = 0; i < menu.size(); i++) {
                    menuItemIds.add(menu.getItem(i).getItemId());
                }

                // Inflating adds the items to those the toolbar already holds rather than
                // replacing them.
                toolbar.inflateMenu(getMenuResId());
                configureMenu(toolbar.getMenu());
            }
        }
    }
}
