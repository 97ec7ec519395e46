/*
 * Requests arrive as intents and run one at a time on the IntentService worker thread. They either
 * carry a SLITTE_INTERCOM extra or an eDataTypes value put in by DataIntentFactory. onHandleIntent
 * sends each request to loadInterComThreads or loadTabs. Both go through download, which joins the
 * configured base URL with a path and pulls one named array out of the top-level JSON object. Each
 * load writes through a DB manager singleton and then posts one OnUpdateCompleteEvent on the
 * shared EventBus, tagged with its type and whether it succeeded.
 */
package com.Renrivo.android.slitte.service;

import android.app.IntentService;
import android.content.Intent;

import com.Renrivo.android.database.manager.DBInterComManager;
import com.Renrivo.android.database.manager.DBTabsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnUpdateCompleteEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads data from the data server (R.string.data_url, or the preference PREF_DATA_URL) into the
 * database and posts OnUpdateCompleteEvent when done.
 */
public class SlitteDataService extends IntentService
{
    /**
     * This is the key for the serialized eDataTypes value that onHandleIntent compares by
     * identity.
     */
    public static final String INTENT_EXTRA_DATA_TYPE = "SLITTE_DATA_TYPE";

    public SlitteDataService()
    {
        super("SlitteDataService");
    }

    public static class DataIntentFactory
    {
        /**
         * The application context is used, so callers need no Context of their own; the caller
         * still has to start the returned intent.
         */
        public static Intent createDataRequestIntent(Globals.eDataTypes _dataType)
        {
            Intent intent = new Intent(SlitteApp.getAppContext(), SlitteDataService.class);
            intent.putExtra(INTENT_EXTRA_DATA_TYPE, _dataType);
            return intent;
        }
    }

    @Override
    protected void onHandleIntent(Intent _intent)
    {
        Logger.enter();
        // The intercom extra wins over the data type. Any other type, or no extra at all, does
        // nothing and posts no event.
        if (_intent.hasExtra("SLITTE_INTERCOM"))
            loadInterComThreads();
        else if (_intent.getSerializableExtra(INTENT_EXTRA_DATA_TYPE) == Globals.eDataTypes.Tabs)
            loadTabs();
    }

    /**
     * GETs the list under the data server's path and returns the array under _strKey.
     */
    private JSONArray download(String _strPath, String _strKey) throws Exception
    {
        // The whole response is buffered in memory and decoded as UTF-8 before it is parsed.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PREF_DATA_URL, when set, replaces the built-in data_url. The path, such as "/intercom",
        // is appended without any separator.
        StaticMethods.download(Preferences.getPreference(this, "PREF_DATA_URL", getString(R.string.data_url)) + _strPath, out);
        // This throws if the body is not a JSON object or has no array under _strKey; callers
        // handle that like a network failure.
        return new JSONObject(out.toString("UTF-8")).getJSONArray(_strKey);
    }

    /**
     * The tabs changed since PREF_TAPP_TIMESTAMP, in the tab order format; all are read before
     * any is stored, so a failed load stores nothing. The newest tab time stamp is kept.
     */
    private void loadTabs()
    {
        Logger.enter();
        boolean bSuccess = true;
        // A value of 0, used when the preference was never saved, asks the server for every tab.
        long lTimestamp = Preferences.getPreference(this, "PREF_TAPP_TIMESTAMP", 0L);
        try
        {
            // For example, a stored stamp of 1500 requests /tabs?since=1500 and reads the "Tab"
            // array.
            JSONArray jsonTabs = download("/tabs?since=" + lTimestamp, "Tab");
            // Every entry is parsed into a Tab before the first addTab, so a malformed entry
            // aborts before the database is touched.
            ArrayList<Tab> alTabs = new ArrayList<Tab>();
            for (int i = 0; i < jsonTabs.length(); i++)
                alTabs.add(new Tab(jsonTabs.getJSONObject(i)));

            for (Tab tab : alTabs)
            {
                DBTabsManager.getInstance().addTab(tab, true);
                // The saved stamp only moves forward. A stored 1500 with tabs stamped 1200 and
                // 1800 saves 1800.
                lTimestamp = Math.max(lTimestamp, tab.getTimestamp());
            }
            // This runs only after the loop completes; an exception skips it, so the next run asks
            // again from the old stamp.
            Preferences.setPreference(this, "PREF_TAPP_TIMESTAMP", lTimestamp);
        }
        catch (Exception e)
        {
            bSuccess = false;
            Logger.e("Fehler beim Laden der Tabs: " + e.getMessage());
        }
        // The event is posted on the worker thread, and the ThreadEnforcer.ANY bus delivers it to
        // subscribers on that same thread.
        EventBus.getInstance().post(new OnUpdateCompleteEvent(bSuccess, Globals.eDataTypes.Tabs));
    }

    private void loadInterComThreads()
    {
        Logger.enter();
        boolean bSuccess = true;
        try
        {
            // Threads are stored one by one. If a later one throws, the earlier ones stay stored
            // and the event still reports failure.
            JSONArray jsonThreads = download("/intercom", "Thread");
            for (int i = 0; i < jsonThreads.length(); i++)
                DBInterComManager.getInstance().addThread(jsonThreads.getJSONObject(i));
        }
        catch (Exception e)
        {
            bSuccess = false;
            Logger.e("Fehler beim Laden der InterCom-Threads: " + e.getMessage());
        }
        EventBus.getInstance().post(new OnUpdateCompleteEvent(bSuccess, Globals.eDataTypes.InterCom));
    }
}
