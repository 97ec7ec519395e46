/*
 * Checks how TabManager turns the app's bundled values and tab records into fragments. Tabs are
 * built with DBTabsManagerTest.tab from a name and a type. Fragments are identified by class name
 * and by the data type in their argument tab.
 */
package com.Renrivo.android.slitte.manager;

import static com.Renrivo.android.database.manager.DBTabsManagerTest.tab;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.HTML5WebView;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TabManagerTest {
    private static String names(boolean _bDisplayed) {
        // Map keys are sorted through a TreeSet, so the map's own order does not affect the
        // comparison.
        return new TreeSet<String>(TabManager.getTabsFromAppValues(_bDisplayed).keySet()).toString();
    }

    @Test
    public void appValuesGiveAllOrDisplayedTabs() {
        assertEquals("[Albums, Info, Scheduler, Tapps1001, Tapps2002, Ticker]", names(false));
        // Scheduler is the only tab dropped when just the displayed ones are asked for.
        assertEquals("[Albums, Info, Tapps1001, Tapps2002, Ticker]", names(true));
    }

    @Test
    public void fragmentIsChosenByNameThenType() {
        String s = "";
        for (String n : "activecards ALBUMS Articles kioskmode OpenBookings Scheduler etickets Ticker Account InterCom Tapps1 Tapps2".split(" ")) {
            // Tapps2 gets type 3 and every other name type 6. With the same name, type 3 leads to
            // URLFragement and type 6 to RSSTapp.
            Fragment f = TabManager.createViewFragment(tab(n, n.equals("Tapps2") ? 3 : 6));
            Tab t = f.getArguments().getParcelable("TAB_ARGS_PARCEL");
            // A data type is appended after ":" only when the argument tab has one.
            s += f.getClass().getSimpleName() + (t.getDataType() == null ? " " : ":" + t.getDataType() + " ");
        }
        // ALBUMS maps to PhotosFragment, and Scheduler and etickets both map to ScheduleTapp with
        // Events.
        assertEquals("ProActiveCardFragment PhotosFragment OrderArticleOverviewFragment KioskModeFragment ProOpenBookingFragment ScheduleTapp:Events"
                + " ScheduleTapp:Events TickerFragment NewAccountFragment InterComFragment RSSTapp:Ticker URLFragement ", s);
    }

    @Test
    public void urlFragementShowsInfoAndTabUrls() {
        // With kiosk mode on, the info URL carries KioskMode=1.
        Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_KIOSK_MODE", true);
        Tab web = tab("Tapps2002", 3);
        // The ##SiteID## placeholder must be replaced by the site id when the URL is loaded.
        web.setUrl("http://x/?##SiteID##");
        String s = "";
        for (Tab t : new Tab[] { tab("Info", 3), web }) {
            // Each tab is attached to a fresh activity, and pending transactions are run so that
            // its view exists.
            SherlockFragmentActivity a = Robolectric.setupActivity(SherlockFragmentActivity.class);
            Fragment f = TabManager.createViewFragment(t);
            a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
            a.getSupportFragmentManager().executePendingTransactions();
            // The web view is expected as the first child of the first child of the fragment's
            // root view.
            HTML5WebView w = (HTML5WebView) ((ViewGroup) ((ViewGroup) f.getView()).getChildAt(0)).getChildAt(0);
            s += shadowOf(w.getRefreshableView()).getLastLoadedUrl() + " " + w.getMode() + " ";
        }
        // The info tab has pull-to-refresh disabled; a URL tab refreshes by pulling from the
        // start.
        assertEquals("http://info.example/app/InfoTab.aspx?SiteID=64293-06622&AppName=slitte&SysName=Android&Version=1&KioskMode=1 DISABLED"
                + " http://x/?64293-06622 PULL_FROM_START ", s);
    }
}
