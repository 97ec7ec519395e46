/*
 * Checks what LoginManager stores, starts and announces for login, logout, check-in, permissions
 * and Facebook sessions. The test subscribes itself to the app event bus, and each handler records
 * an event as a short string in delivery order. The tests compare that list as a whole. Started
 * services are popped in order from the shadow application and reduced to text by nextService.
 * setUp clears the active Facebook session, and tearDown closes the intercom database singleton.
 */
package com.Renrivo.android.slitte.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.Renrivo.android.database.manager.DBInterComManager;
import com.Renrivo.android.sdk.events.OnLoginDoneEvent;
import com.Renrivo.android.sdk.models.User;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.events.OnCheckedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnRequestPermissionsChangedEvent;
import com.Renrivo.android.slitte.events.OnShowCheckinItem;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.facebook.Session;
import com.facebook.SessionState;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest
{
    /**
     * Event names are kept in arrival order; booleans are appended so the outcome is part of the
     * comparison.
     */
    private final List<String> m_events = new ArrayList<String>();
    private Application m_app;
    private Activity m_activity;

    @Subscribe public void onLoggedIn(OnLoggedInEvent _e) { m_events.add("LoggedIn " + _e.isSuccess()); }
    @Subscribe public void onCheckinItem(OnShowCheckinItem _e) { m_events.add("CheckinItem " + _e.isShow()); }
    @Subscribe public void onCheckedIn(OnCheckedInEvent _e) { m_events.add("CheckedIn"); }
    @Subscribe public void onPermissions(OnRequestPermissionsChangedEvent _e) { m_events.add("Permissions " + _e.isSuccess()); }

    @Before
    public void setUp()
    {
        m_app = RuntimeEnvironment.getApplication();
        m_activity = Robolectric.buildActivity(Activity.class).setup().get();
        Session.setActiveSession(null);
        EventBus.getInstance().register(this);
    }

    @After
    public void tearDown()
    {
        EventBus.getInstance().unregister(this);
        DBInterComManager.getInstance().close();
    }

    private String nextService()
    {
        Intent intent = shadowOf(m_app).getNextStartedService();
        // Strips everything up to the last dot and adds markers for the extras. A
        // SlitteDataService intent carrying data type Tabs becomes "SlitteDataService Tabs". With
        // no started service left, intent is null and this throws.
        return intent.getComponent().getClassName().replaceAll(".*\\.", "") + (intent.hasExtra("SLITTE_INTERCOM") ? " intercom" : "")
                + (intent.hasExtra(SlitteDataService.INTENT_EXTRA_DATA_TYPE) ? " " + intent.getSerializableExtra(SlitteDataService.INTENT_EXTRA_DATA_TYPE) : "");
    }

    @Test
    public void loginWithoutSignInServiceStoresNothing()
    {
        LoginManager.getInstance().login(m_activity);

        // The attempt is reported as a failed login, and nothing is stored or started.
        assertEquals("[LoggedIn false]", m_events.toString());
        assertNull(Preferences.getPreference(m_app, "facebook_id", null));
        assertNull(shadowOf(m_app).getNextStartedService());
    }

    @Test
    public void loginDoneStoresTheUserAndLoadsHisData()
    {
        Preferences.setPreference(m_app, "PREF_TAPP_TIMESTAMP", 99L);
        // The return value is discarded; the call only makes the manager exist before the event is
        // posted.
        LoginManager.getInstance();
        EventBus.getInstance().post(new OnLoginDoneEvent(true, new User("token", "4711", "Max", "Muster")));

        // The saved timestamp of 99 is reset to 0 as part of a successful login.
        assertEquals("token 4711 Max Muster 0", Preferences.getPreference(m_app, "facebook_access_token", null) + " "
                + Preferences.getPreference(m_app, "facebook_id", null) + " " + Preferences.getPreference(m_app, "facebook_firstname", null) + " "
                + Preferences.getPreference(m_app, "facebook_lastname", null) + " " + Preferences.getPreference(m_app, "PREF_TAPP_TIMESTAMP", -1L));
        // These three lines also check the order in which the services are started.
        assertEquals("SlitteDataService " + Globals.eDataTypes.Tabs, nextService());
        assertEquals("SlitteDataService intercom", nextService());
        assertEquals("QRCodeUpdateService", nextService());
        // The check-in item is shown before the login success is announced.
        assertEquals("[CheckinItem true, LoggedIn true]", m_events.toString());
    }

    @Test
    public void logoutForgetsTheUser() throws Exception
    {
        Preferences.setPreference(m_app, "facebook_id", "4711");
        Preferences.setPreference(m_app, "net_payment_activated", true);
        Preferences.setPreference(m_app, "PREFERENCES_USER_IS_PAGE_ADMIN", true);
        DBInterComManager.getInstance().addThread(new JSONObject("{\"id\":\"1\"}"));
        ActiveCardResManager.getInstance().setAccountData(new JSONObject());

        LoginManager.getInstance().logout();

        assertNull(Preferences.getPreference(m_app, "facebook_id", null));
        assertEquals(false, Preferences.getPreference(m_app, "net_payment_activated", false));
        // Read with a default of true, so false proves that logout wrote false rather than just
        // removing the key.
        assertEquals(false, Preferences.getPreference(m_app, "PREFERENCES_USER_IS_PAGE_ADMIN", true));
        // Reads the table directly from slitte.db to confirm that logout emptied the intercom
        // threads.
        assertEquals(0, m_app.openOrCreateDatabase("slitte.db", 0, null).rawQuery("SELECT * FROM intercomthreads", null).getCount());
        assertNull(ActiveCardResManager.getInstance().getAccountData());
        assertEquals("QRCodeUpdateService", nextService());
        assertEquals("SlitteDataService " + Globals.eDataTypes.Tabs, nextService());
        assertEquals("[CheckinItem false]", m_events.toString());
    }

    @Test
    public void checkinAndPermissionsReportTheirOutcome()
    {
        ShadowLog.clear();
        LoginManager.getInstance().checkin(m_activity);
        LoginManager.getInstance().requestPermissions(m_activity, new ArrayList<String>());

        // Checks the first message logged under this tag, which carries the check-in data.
        assertEquals("checkIn 6429306622 51.9607,7.6261", ShadowLog.getLogsForTag("TobitLoginManager").get(0).msg);
        // Check-in is announced first and hides the check-in item; an empty permission list
        // reports failure.
        assertEquals("[CheckedIn, CheckinItem false, Permissions false]", m_events.toString());
    }

    @Test
    public void getSessionOpensASessionWithTheSavedToken()
    {
        LoginManager.getInstance().getSession(m_activity, null);
        // Without a saved token, a session is only created and not opened.
        assertEquals(SessionState.CREATED, Session.getActiveSession().getState());

        Session.setActiveSession(null);
        Preferences.setPreference(m_app, "facebook_access_token", "token");
        LoginManager.getInstance().getSession(m_activity, new Bundle());
        Session session = Session.getActiveSession();
        // With a saved token, the new session is opened with it.
        assertEquals("token " + SessionState.OPENED, session.getAccessToken() + " " + session.getState());

        LoginManager.getInstance().getSession(m_activity, null);
        // A further call keeps the active session instead of replacing it.
        assertSame(session, Session.getActiveSession());
    }
}
