/*
 * Checks the tab bar that the splash activity builds from the bundled tab data. Tab titles are
 * joined in bar order and compared with the expected list of displayed tabs.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;

import com.Renrivo.android.database.manager.DBTabsManager;
import com.actionbarsherlock.app.ActionBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @After
    public void tearDown()
    {
        // The tabs database manager is a process-wide singleton, so its connection is closed after
        // each test instead of being left open into the next one.
        DBTabsManager.getInstance().close();
    }

    @Test
    public void launcherShowsTheDisplayedBundledTabsInSortOrder()
    {
        SlitteSplashScreenActivity activity = Robolectric.setupActivity(SlitteSplashScreenActivity.class);
        ActionBar actionBar = activity.getSupportActionBar();

        String strTitles = "";
        for (int i = 0; i < actionBar.getTabCount(); i++)
            strTitles += actionBar.getTabAt(i).getText() + ";";

        // Each title is followed by ";", so five tabs give five separators, including the trailing
        // one.
        assertEquals("Neuigkeiten;Fotos;Presse;Website;Info;", strTitles);
    }
}
