/*
 * These Robolectric tests exercise the DBTabsManager singleton on the app's slitte.db, and each
 * test closes it afterwards so the next one reopens it. The helpers work as follows: tab builds a
 * displayed Tab, serve runs a local HTTP server that answers with _body[0] and records the request
 * URI in _body[1], and names gives getTabs keys in sorted order. The cases cover seeding an empty
 * table, quotes in names, what deleteAll keeps, upgrades from older schema versions, and a tab
 * whose displayed state follows a server reply.
 */
package com.Renrivo.android.database.manager;

import static org.junit.Assert.*;

import android.content.*;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import com.Renrivo.android.slitte.*;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.utils.Preferences;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.TreeSet;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class DBTabsManagerTest {
    private final DBTabsManager m = DBTabsManager.getInstance();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        m.close();
    }

    /**
     * The tests use type 3 for ordinary tabs; deleteAllKeepsListedAndRSSTabs shows a type 6 tab
     * surviving deleteAll.
     */
    public static Tab tab(String _name, int _type) {
        Tab t = new Tab();
        t.setName(_name);
        t.setTappTypeID(_type);
        t.setDisplayed(true);
        return t;
    }

    public static HttpServer serve(String[] _body) throws Exception {
        // Port 0 lets the OS choose a free port; callers read it back from getAddress().getPort().
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // The array works as an in/out cell: slot 0 is the reply, which may be swapped between
            // requests, and slot 1 receives the last request path with its query.
            _body[1] = "" + x.getRequestURI();
            // This uses the character count, which equals the byte count only for ASCII bodies
            // such as the "[{}]" sent here.
            x.sendResponseHeaders(200, _body[0].length());
            x.getResponseBody().write(_body[0].getBytes());
            x.close();
        });
        s.start();
        return s;
    }

    private String names(boolean _b) {
        // TreeSet sorts the names so assertions do not depend on map order; _b is passed straight
        // to getTabs.
        return new TreeSet<String>(m.getTabs(_b).keySet()).toString();
    }

    @Test
    public void emptyTableIsSeededFromTabOrder() {
        // On first open the table is seeded. Scheduler exists and is not displayed, yet
        // getTabs(false) does not list it, and getTabs(true) keeps only Tapps1001.
        assertEquals("[Albums, Info, Tapps1001, Tapps2002, Ticker]", names(false));
        assertFalse(m.getTab("Scheduler").isDisplayed());
        assertEquals("[Tapps1001]", names(true));
    }

    @Test
    public void getTabAddTabAndDeleteEscapeNames() {
        // Double quotes here, and a single quote below, must survive getTab, addTab and delete. A
        // second addTab with the same name replaces the text rather than adding a row.
        Tab t = tab("Say \"hi\"", 3);
        m.addTab(t);
        t.setText("b");
        m.addTab(t);
        assertEquals("b", m.getTab("Say \"hi\"").getText());
        assertNull(m.getTab("Nope"));
        m.addTab(tab("O'Neil", 3));
        m.delete("O'Neil");
        assertNull(m.getTab("O'Neil"));
    }

    @Test
    public void deleteAllKeepsListedAndRSSTabs() {
        // The seven type 3 names are added alongside the seeded tabs. After deleteAll, Info,
        // Tapps9, Tapps1001 and Tapps2002 are gone, while the remaining fixed names and the type 6
        // tab stay.
        for (String n : "Albums Rooms Scheduler Tables Ticker Info Tapps9".split(" "))
            m.addTab(tab(n, 3));
        m.addTab(tab("Tapps6", 6));
        m.deleteAll();
        assertEquals("[Albums, Rooms, Scheduler, Tables, Tapps6, Ticker]", names(false));
    }

    @Test
    public void oldDatabasesAreUpgraded() {
        // Two legacy layouts are tested: version 37 lacks the last three columns and version 39
        // has them. Each is built by hand before the manager opens the file.
        for (String v : new String[] { "", ", rssshowrssdate default 1, introtext, tappimage" }) {
            // The stamp is made non-zero so that the reset to 0 during the upgrade can be
            // observed.
            Preferences.setPreference(app, "PREF_TAPP_TIMESTAMP", 5L);
            SQLiteDatabase db = app.openOrCreateDatabase("slitte.db", 0, null);
            db.execSQL("CREATE TABLE tabs (name, display, timestamp, sortid, text, url, browser, tapptypeid, hinttext, icon, rssdisplaytype" + v + ")");
            db.execSQL("INSERT INTO tabs (name) VALUES ('Old')");
            db.setVersion(v.isEmpty() ? 37 : 39);
            db.close();
            // Opening through getTab triggers the upgrade. The row inserted without that column's
            // value must return true from getShowRSSDate.
            assertTrue(m.getTab("Old").getShowRSSDate());
            // A full tab written after the upgrade shows the migrated schema accepts every current
            // field.
            assertTrue(m.addTab(tab("New", 3)));
            // The -1 default separates a missing key from the reset value 0.
            assertEquals(0L, Preferences.getPreference(app, "PREF_TAPP_TIMESTAMP", -1L));
            // The file is closed and deleted so the second pass starts from a database the manager
            // has never opened.
            m.close();
            app.deleteDatabase("slitte.db");
        }
    }

    @Test
    public void tkwyOrdersTabShowsWithOpenOrders() throws Exception {
        // The first reply is a one-element array; it is swapped for an empty one before the second
        // add.
        String[] body = { "[{}]", null };
        HttpServer s = serve(body);
        Resources r = app.getResources();
        // SlitteApp's static m_context is replaced by reflection with a wrapper whose Resources
        // report R.bool.tkwy as true and pass every other boolean through.
        Field f = SlitteApp.class.getDeclaredField("m_context");
        f.setAccessible(true);
        f.set(null, new ContextWrapper(app) {
            public Resources getResources() {
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    public boolean getBoolean(int _id) {
                        return _id == R.bool.tkwy || super.getBoolean(_id);
                    }
                };
            }
        });
        String n = "Tapps4451";
        Tab t = tab(n, 3);
        // The ##SiteID## placeholder is expected to reach the server already replaced, as the
        // request path in the final assertion shows.
        t.setUrl("http://127.0.0.1:" + s.getAddress().getPort() + "/?site=##SiteID##");
        t.setDisplayed(false);
        // The tab is saved as hidden, but with a non-empty reply it is expected to come back
        // displayed.
        m.addTab(t, true);
        // This is captured before the reply changes: the request path plus the displayed state
        // after the first add.
        String shown = body[1] + " " + m.getTab(n).isDisplayed();
        body[0] = "[]";
        t.setDisplayed(true);
        // The second add asks for displayed, but the server now answers [], so the tab must end up
        // hidden, giving "true false".
        m.addTab(t, true);
        s.stop(0);
        assertEquals("/?site=64293-06622 true false", shown + " " + m.getTab(n).isDisplayed());
    }
}
