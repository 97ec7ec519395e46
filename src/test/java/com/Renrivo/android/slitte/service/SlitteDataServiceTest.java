/*
 * Runs the Tabs data request twice against a local HTTP server, logging each completion event with
 * the stored tab text and saved timestamp; a malformed first reply must store nothing and keep the
 * timestamp.
 */
package com.Renrivo.android.slitte.service;

import static org.junit.Assert.*;

import android.content.Context;
import com.Renrivo.android.database.manager.*;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnUpdateCompleteEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SlitteDataServiceTest {
    private String m_strLog = "";

    @Subscribe
    public void on(OnUpdateCompleteEvent _e) {
        // Runs during handleIntent, so each event comes before that pass's tab and timestamp in
        // the log.
        m_strLog += _e.isSuccess() + " " + _e.getDataType() + " ";
    }

    @After
    public void tearDown() {
        // Both come from getInstance, so this test's subscriber and state would otherwise reach
        // later tests.
        EventBus.getInstance().unregister(this);
        DBTabsManager.getInstance().close();
    }

    @Test
    public void tabsRequestStoresServedTabs() throws Exception {
        String[] body = { "{\"Tab\":[{\"name\":\"T7\",\"text\":\"X\"}, 1]}", null };
        HttpServer s = DBTabsManagerTest.serve(body);
        Context app = RuntimeEnvironment.getApplication();
        Preferences.setPreference(app, "PREF_DATA_URL", "http://127.0.0.1:" + s.getAddress().getPort());
        Preferences.setPreference(app, "PREF_TAPP_TIMESTAMP", 100L);
        EventBus.getInstance().register(this);
        for (int i = 0; i < 2; i++) {
            Robolectric.buildIntentService(SlitteDataService.class,
                    SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs)).handleIntent();
            Tab t = DBTabsManager.getInstance().getTab("T7");
            m_strLog += (t == null ? null : t.getText()) + " " + Preferences.getPreference(app, "PREF_TAPP_TIMESTAMP", 0L) + " ";
            // Only the first pass gets the reply whose trailing 1 is not a tab object.
            body[0] = "{\"Tab\":[{\"name\":\"T7\",\"text\":\"Neu\",\"timestamp\":500}]}";
        }
        s.stop(0);
        // body[1] should hold the last request path; since=100 shows that the failed pass left the
        // timestamp at 100.
        assertEquals("false Tabs null 100 true Tabs Neu 500 /tabs?since=100", m_strLog + body[1]);
    }
}
