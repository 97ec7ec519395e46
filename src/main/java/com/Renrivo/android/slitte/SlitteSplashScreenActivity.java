/*
 * On creation it restores the login session, refreshes the beacons, then reads the tab definitions
 * from the database and adds one action bar tab for each, ordered by sortid. Each tab gets its own
 * TabListener, which creates the tab's fragment on first selection and afterwards only attaches or
 * detaches it, so a hidden tab's fragment keeps its state. onSaveInstanceState stores the selected
 * tab index, and onCreate selects it again after recreation.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.Renrivo.android.database.manager.DBTabsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.BeaconHandler;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.actionbarsherlock.app.ActionBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * The main screen: the displayed tabs in sortid order as action bar tabs, each showing the
 * fragment TabManager makes for it.
 */
public class SlitteSplashScreenActivity extends BaseFragmentActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.enter();
        super.onCreate(savedInstanceState);

        // savedInstanceState is passed along so the session can be restored from it.
        LoginManager.getInstance().getSession(this, savedInstanceState);
        BeaconHandler.getInstance().updateBeacons();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // If getTabs gives null, the method returns with no tabs added.
        HashMap<String, Tab> hmTabs = DBTabsManager.getInstance().getTabs();
        if (hmTabs == null)
            return;

        // The values of a HashMap come in no defined order, which is why they are sorted here.
        ArrayList<Tab> alTabs = new ArrayList<Tab>(hmTabs.values());
        Collections.sort(alTabs, new Comparator<Tab>()
        {
            @Override
            public int compare(Tab _lhs, Tab _rhs)
            {
                // Subtracting the sort ids orders them ascending: 3 against 7 gives -4, so the tab
                // with sortid 3 comes first.
                return _lhs.getSortId() - _rhs.getSortId();
            }
        });

        // The first tab added becomes selected, which calls onTabSelected and builds its fragment
        // straight away.
        for (Tab tab : alTabs)
            actionBar.addTab(actionBar.newTab().setText(tab.getText()).setTabListener(new TabListener(tab)));

        // after a rotation the tab that was selected is selected again
        if (savedInstanceState != null && savedInstanceState.getInt("SELECTED_TAB") < actionBar.getTabCount())
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt("SELECTED_TAB"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        Logger.enter();
        super.onSaveInstanceState(outState);
        // onCreate selects this index only if it is still below the tab count; otherwise the first
        // tab stays selected.
        outState.putInt("SELECTED_TAB", getSupportActionBar().getSelectedNavigationIndex());
    }

    /**
     * Makes the tab's fragment when the tab is first selected, or takes the one the fragment
     * manager restored under the tab's name, and shows or hides it after.
     */
    private class TabListener implements ActionBar.TabListener
    {
        /**
         * The tab definition whose name is used as the fragment tag.
         */
        private Tab m_tab;

        /**
         * Null until the tab is first selected, or until the restored fragment is found.
         */
        private Fragment m_fragment;

        TabListener(Tab _tab)
        {
            m_tab = _tab;
        }

        @Override
        public void onTabSelected(ActionBar.Tab _actionBarTab, FragmentTransaction _ft)
        {
            // After a recreation, the fragment manager has restored the fragment under the tab's
            // name. Finding it here avoids adding a second copy.
            if (m_fragment == null)
                m_fragment = getSupportFragmentManager().findFragmentByTag(m_tab.getName());
            if (m_fragment == null)
            {
                m_fragment = TabManager.createViewFragment(m_tab);
                // Tagging with the name is what lets the lookup above find it later, so tab names
                // need to be unique, or two tabs would share one fragment.
                _ft.add(android.R.id.content, m_fragment, m_tab.getName());
            }
            else
                _ft.attach(m_fragment);
        }

        @Override
        public void onTabUnselected(ActionBar.Tab _actionBarTab, FragmentTransaction _ft)
        {
            // detach removes the fragment's view but keeps the fragment. m_fragment is set at this
            // point because a tab is always selected before it is unselected.
            _ft.detach(m_fragment);
        }

        /**
         * Selecting the current tab again changes nothing.
         */
        @Override
        public void onTabReselected(ActionBar.Tab _actionBarTab, FragmentTransaction _ft)
        {
        }
    }
}
