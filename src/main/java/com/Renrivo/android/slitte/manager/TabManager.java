/*
 * Turns the app's configured tab list into Tab objects and maps each Tab to the Fragment that
 * shows it. getTabsFromAppValues parses a JSON string resource into a map keyed by tab name.
 * createViewFragment picks a fragment class by case-insensitive tab name or by tapp type ID,
 * adjusts the Tab where needed and hands it to the fragment through buildBundle. All three methods
 * are static, so the single enum constant holds no state.
 */
package com.Renrivo.android.slitte.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.KioskModeFragment;
import com.Renrivo.android.slitte.fragments.New.InterComFragment;
import com.Renrivo.android.slitte.fragments.New.RSSTapp;
import com.Renrivo.android.slitte.fragments.New.ScheduleTapp;
import com.Renrivo.android.slitte.fragments.NewAccountFragment;
import com.Renrivo.android.slitte.fragments.OrderArticleOverviewFragment;
import com.Renrivo.android.slitte.fragments.PhotosFragment;
import com.Renrivo.android.slitte.fragments.Pro.ProActiveCardFragment;
import com.Renrivo.android.slitte.fragments.Pro.ProOpenBookingFragment;
import com.Renrivo.android.slitte.fragments.TickerFragment;
import com.Renrivo.android.slitte.fragments.URLFragement;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum TabManager {

    INSTANCE;

    /**
     * Returns null when the resource has no non-null "Tab" entry or is not valid JSON; a
     * JSONException thrown inside the loop returns only the tabs read so far. Keys are tab names,
     * so a later tab with the same name replaces an earlier one, and the JSON order is lost. With
     * _bOnlyIsDisplayed true, only tabs whose isDisplayed is true are kept.
     */
    public static HashMap<String, Tab> getTabsFromAppValues(boolean _bOnlyIsDisplayed) {
        Logger.enter();
        HashMap<String, Tab> hmTabs = null;

        // the tab order is stored as a JSON string in a string resource with escaped quotes
        String strTabs = SlitteApp.getAppContext().getString(R.string.taborder).replace("&quot;","\"");
        Logger.i(strTabs);

        try {
            JSONObject jsonTabs = new JSONObject(strTabs);
            if (!jsonTabs.isNull("Tab")) {
                hmTabs = new HashMap<String, Tab>();
                JSONArray jsonArrayTabs = jsonTabs.getJSONArray("Tab");

                for (int i = 0; i < jsonArrayTabs.length(); ++i) {
                    Tab tab = new Tab(jsonArrayTabs.getJSONObject(i));
                    if (!_bOnlyIsDisplayed || tab.isDisplayed()) {
                        hmTabs.put(tab.getName(), tab);
                    }// ENDE if
                }// ENDE Schleife
            }// ENDE if
        } catch (JSONException e) {
            e.printStackTrace();
        }// ENDE try-catch

        return hmTabs;
    }

    /**
     * Names are tested in a fixed order and compared case-insensitively, so "albums" also gives
     * PhotosFragment. A tab matching no name gets RSSTapp when its tapp type ID is 6, else
     * URLFragement. The passed Tab is changed in place before bundling, so the caller sees the new
     * URL or data type.
     */
    public static Fragment createViewFragment(Tab _tab) {
        Logger.enter();
        Fragment returnFragment;

        // Info only has its URL set here; no branch below names it, so it reaches the type-ID
        // check and, unless its ID is 6, ends in URLFragement.
        if (_tab.getName().equalsIgnoreCase("Info")) {
            final String strKioskMode = "&KioskMode=" + (SlitteApp.isKioskMode() ? "1" : "0");

            // The query joins both site ID parts with a dash and adds the app and system name, the
            // installed version code and the kiosk flag; ##norefresh## is appended after the query
            // as a literal.
            final String strUrl = "http://info.example/app/InfoTab.aspx?SiteID=" +
                    SlitteApp.getAppContext().getString(R.string.site_id1) + "-"
                    + SlitteApp.getAppContext().getString(R.string.site_id2)
                    + "&AppName=slitte&SysName=Android&Version=" + StaticMethods.getVersionCode(SlitteApp.getAppContext())
                    + strKioskMode +
                    "##norefresh##";


            _tab.setUrl(strUrl);
        }

        if (_tab.getName().equalsIgnoreCase("ActiveCards")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    ProActiveCardFragment.class.getName(), buildBundle(_tab));
        }//ENDE if
        else if (_tab.getName().equalsIgnoreCase("Albums")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    PhotosFragment.class.getName(), buildBundle(_tab));
        }//ENDE else if
        else if (_tab.getName().equalsIgnoreCase("Articles")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    OrderArticleOverviewFragment.class.getName(), buildBundle(_tab));
        }//ENDE else if
        else if (_tab.getName().equalsIgnoreCase("KioskMode")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    KioskModeFragment.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else if (_tab.getName().equalsIgnoreCase("OpenBookings")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    ProOpenBookingFragment.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else if (_tab.getName().equalsIgnoreCase("Scheduler") || _tab.getName().equalsIgnoreCase("etickets")) {
            _tab.setDataType(Globals.eDataTypes.Events);
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    ScheduleTapp.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else if (_tab.getName().equalsIgnoreCase("Ticker")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    TickerFragment.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else if (_tab.getName().equalsIgnoreCase("Account")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    NewAccountFragment.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else if (_tab.getName().equalsIgnoreCase("Intercom")) {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    InterComFragment.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else if (_tab.getTappTypeID() == 6) {
            _tab.setDataType(Globals.eDataTypes.Ticker);
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    RSSTapp.class.getName(), buildBundle(_tab));
        }// ENDE else if
        else {
            returnFragment = Fragment.instantiate(SlitteApp.getAppContext(),
                    URLFragement.class.getName(), buildBundle(_tab));
        }// ENDE else

        return returnFragment;
    }// ENDE createViewFragment

    /**
     * Stores the Tab under the key TAB_ARGS_PARCEL in a new Bundle; code reading the fragment
     * arguments must use the same key.
     */
    private static Bundle buildBundle(Tab _tab) {
        Bundle bundleFragmentArgs = new Bundle();
        bundleFragmentArgs.putParcelable("TAB_ARGS_PARCEL", _tab);
        return bundleFragmentArgs;
    }// ENDE buildBundle
}// ENDE Class
