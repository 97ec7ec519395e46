/*
 * Stores app tabs in the SQLite table tabs and converts between its rows and Tab objects. A lazily
 * created singleton reaches the database through the inherited open, getDataset and del helpers.
 * onCreateTable builds the table with a unique index on name, and onUpgrade adds columns for older
 * schema versions. Writes go through addTab, which replaces any row with the same name, and reads
 * go through fillTabWithCursor, which maps whichever columns a cursor holds. When the full getTabs
 * listing finds no displayed tabs, it seeds the table from a bundled JSON string resource.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.network.PayBitSystemConnector;
import com.Renrivo.android.slitte.utils.Preferences;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBTabsManager extends DBBaseManager
{
    /**
     * Schema for fresh installs. onCreateTable runs only this statement and the index, so every
     * column that onUpgrade adds must also be listed here.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS tabs (name text, display integer, timestamp long, sortid integer, text text, url text, browser text, tapptypeid integer, hinttext text, icon text, rssdisplaytype integer, rssshowrssdate integer default 1, introtext text, tappimage text,  headline text, tappid integer)";

    public static final String TAB_TABLE = "tabs";

    private static DBTabsManager INSTANCE = null;

    public void onCreateTable(SQLiteDatabase _database)
    {
        Logger.enter();
        _database.execSQL(CREATE_TABLE);
        // The unique index on name is what lets addTab's CONFLICT_REPLACE overwrite an existing
        // tab instead of adding a second row with the same name.
        _database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS tabs_INDEX ON tabs(name)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase _database, int _oldVersion)
    {
        Logger.enter();

        // Runs on every upgrade, whatever the old version, before any column is added.
        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_TAPP_TIMESTAMP", 0L);

        // Older schemas get the missing columns added here, as CREATE_TABLE has them.
        if(_oldVersion < 38)
        {
            _database.execSQL("ALTER TABLE tabs ADD rssshowrssdate integer default 1");
            _database.execSQL("ALTER TABLE tabs ADD introtext text");
            _database.execSQL("ALTER TABLE tabs ADD tappimage text");
        }

        // Steps are cumulative. Upgrading from version 39 skips the first block and adds headline
        // and tappid, while upgrading from 37 adds all five columns.
        if(_oldVersion < 40)
            _database.execSQL("ALTER TABLE tabs ADD headline text");

        if(_oldVersion < 41)
            _database.execSQL("ALTER TABLE tabs ADD tappid integer");
    }

    /**
     * Creates the manager on the first call and returns that same object until clearInstance drops
     * it, after which the next call builds a new one.
     */
    public static DBTabsManager getInstance()
    {
        if( INSTANCE == null )
            INSTANCE = new DBTabsManager();

        return INSTANCE;
    }


    /**
     * Only drops the static reference; it does not close the database.
     */
    public void clearInstance()
    {
        INSTANCE = null;
    }

    @Override
    public void close()
    {
        super.close();
    }

    /**
     * Looks up one row by exact name with a limit of 1 and maps it through fillTabWithCursor.
     * Returns null when no row matches, and also when the cursor is null or the query throws; only
     * those last two cases reach the error log.
     */
    public Tab getTab(String _strTabName)
    {
        Logger.enter();

        open();
        Cursor c = null;

        try
        {
            // double embedded quotes so the name stays a single literal
            String strEscapedName = _strTabName == null ? null : _strTabName.replace("\"", "\"\"");
            c = getDataset(TAB_TABLE, "*", "WHERE name=\"" + strEscapedName  +"\"" , null, false, 1);
            if( c != null )
            {
                if( c.moveToFirst() )
                {
                    Tab tab = fillTabWithCursor(c);
                    c.close();
                    return tab;
                }
                else
                {
                    c.close();
                    return null;
                }
            }
            else
                Logger.e("Cursor == null");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if( c != null )
                c.close();
        }

        Logger.e("Fehler beim Abrufen des Tabs \"" + _strTabName + "\"!");
        return null;
    }

    /**
     * Collects displayed tabs (display=1), optionally only those with tapptypeid 6, keyed by name.
     * An empty result returns an empty map, except in the full listing, where the bundled defaults
     * are inserted first. A null cursor or an exception returns null. HashMap keeps no row order,
     * so callers needing sortid order must sort by getSortId themselves.
     */
    public HashMap<String, Tab> getTabs(boolean _bOnlyRSSTabs)
    {
        Logger.enter();

        Cursor c = null;
        HashMap<String, Tab> hmTabs = new HashMap<String, Tab>();

        open();

        try
        {
            if( _bOnlyRSSTabs )
                c = getDataset(TAB_TABLE, "*", "WHERE display=1 AND tapptypeid=6", "sortid", true, 0);
            else
                c = getDataset(TAB_TABLE, "*", "WHERE display=1", "sortid", true, 0);

            if( c != null )
            {
                if( c.moveToFirst() )
                {
                    do {
                    Tab tab = fillTabWithCursor(c);
                    hmTabs.put(tab.getName(), tab);
                    }while(c.moveToNext());
                }
                else if( !_bOnlyRSSTabs )
                {
                    // no stored tabs yet: seed them from the bundled default tab order
                    String strJSONTabs = SlitteApp.getAppContext().getString(R.string.taborder);
                    try
                    {
                        JSONObject json = new JSONObject(strJSONTabs);
                    JSONArray jsonArray = json.getJSONArray("Tab");

                    for(int iIndex = 0; iIndex < jsonArray.length(); iIndex++)
                    {
                            JSONObject jsonObject = jsonArray.getJSONObject(iIndex);
                            Tab tab = new Tab(jsonObject);

                            // Every default tab is written to the table, hidden ones too, but only
                            // displayed ones go into the returned map. A repeated name overwrites
                            // the earlier entry in both the map and the table.
                            if( tab.isDisplayed() )
                            hmTabs.put(tab.getName(), tab);

                            addTab(tab);
                    }
                    }
                    catch(JSONException e)
                    {
                        // A malformed entry ends the loop, and the tabs seeded before it stay in
                        // both the table and the returned map.
                        e.printStackTrace();
                    }
                }
                c.close();
                return hmTabs;
            }
            else
                Logger.e("Cursor == null");
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if( c != null )
                c.close();
        }

        Logger.e("Fehler beim Abrufen der Tabs!");
        return null;
    }

    public HashMap<String, Tab> getTabs()
    {
        return getTabs(false);
    }

    public boolean addTab(Tab _tab)
    {
        return addTab(_tab, false);
    }

    /**
     * Writes the tab as a full row, replacing any existing row with the same name. Returns false
     * if the database is missing or closed, or if the insert fails.
     */
    public boolean addTab(Tab _tab, boolean _bCheckDisplayFlag)
    {
        Logger.enter();
        boolean bSuccess = true;
        open();

        String strName = _tab.getName();

        ContentValues cvTab = new ContentValues();
        cvTab.put("name", strName);
        // For the TKWY app's "Tapps4451" tab with _bCheckDisplayFlag set, visibility comes from an
        // open-orders check run synchronously on the calling thread; otherwise the tab's own flag
        // is stored.
        if(SlitteApp.isTKWY() && _tab.getName() != null && _tab.getUrl() != null && _tab.getName().equalsIgnoreCase("Tapps4451"))
        {
            if(_bCheckDisplayFlag){
                PayBitSystemConnector paybitConnector = new PayBitSystemConnector();
                String url = SlitteURLHelper.replaceURLParams(_tab.getUrl());
                cvTab.put("display", paybitConnector.checkVisibilityOfOpenOrders(url));
            }else
                cvTab.put("display", _tab.isDisplayed());
        }else
            cvTab.put("display", _tab.isDisplayed());
        // REPLACE deletes the old row first, so a tab with a timestamp of 0 or less ends up with a
        // NULL timestamp, which fillTabWithCursor reads back as 0.
        if(_tab.getTimestamp() > 0)
            cvTab.put("timestamp", _tab.getTimestamp());
        cvTab.put("sortid", _tab.getSortId());
        cvTab.put("text", _tab.getText());
        cvTab.put("url", _tab.getUrl());
        cvTab.put("browser", _tab.getBrowser());
        cvTab.put("icon", _tab.getIcon());
        cvTab.put("tapptypeid", _tab.getTappTypeID());
        cvTab.put("hinttext", _tab.getHintText());
        cvTab.put("rssdisplaytype", _tab.getRssDisplayType());
        // Stored as 1 or 0 because fillTabWithCursor treats only exactly 1 as true.
        cvTab.put("rssshowrssdate", _tab.getShowRSSDate() ? 1: 0);
        cvTab.put("introtext", _tab.getIntroText());
        cvTab.put("tappimage", _tab.getTappImage());
        cvTab.put("headline", _tab.getHeadline());
        cvTab.put("tappid", _tab.getTappID());

        // The null and isOpen checks short-circuit first, so a closed database yields false
        // without calling insert. insertWithOnConflict itself returns -1 on failure.
        if( database == null || !database.isOpen() || database.insertWithOnConflict(TAB_TABLE, null, cvTab, SQLiteDatabase.CONFLICT_REPLACE) == -1 )
        {
            bSuccess = false;
            Logger.e("Fehler beim Hinzufuegen des Tabs!");
        }
        return bSuccess;
    }

    /**
     * Removes the row with this exact name through the inherited del helper.
     */
    public void delete(String _name)
    {
        // double embedded quotes so the name stays a single literal
        String strEscapedName = _name == null ? null : _name.replace("'", "''");
        del(TAB_TABLE, " name='" + strEscapedName + "'");
    }

    public void deleteAll()
    {
        // Deletes every tab except the five named ones and those with tapptypeid 6, the type
        // getTabs(true) lists. Under SQL's NULL rules, a row whose tapptypeid or name is NULL
        // makes the condition NULL, so it is kept as well.
        del(TAB_TABLE, " name!='Albums' AND name!='Rooms' AND name!='Scheduler' AND name!='Tables' AND name!='Ticker' AND tapptypeid!=6");
    }

    /**
     * Reads columns by name and skips any the cursor lacks, so a narrower projection leaves those
     * Tab fields at whatever new Tab() sets. SQL NULL reads as 0 through the numeric getters, so a
     * NULL display gives false and a NULL tappid gives 0.
     */
    public Tab fillTabWithCursor(Cursor _cursor)
    {
        Tab tab = new Tab();

        int iCursorColumnIndex = _cursor.getColumnIndex("name");
        if( iCursorColumnIndex != -1 )
            tab.setName(_cursor.getString(iCursorColumnIndex));

        // display counts any positive value as shown, while rssshowrssdate below needs exactly 1.
        // For example, a stored 2 reads as displayed for display but as false for the show-date
        // flag.
        iCursorColumnIndex = _cursor.getColumnIndex("display");
        if( iCursorColumnIndex != -1 )
            tab.setDisplayed(_cursor.getInt(iCursorColumnIndex) > 0);

        iCursorColumnIndex = _cursor.getColumnIndex("timestamp");
        if( iCursorColumnIndex != -1 )
            tab.setTimestamp(_cursor.getLong(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("sortid");
        if( iCursorColumnIndex != -1 )
            tab.setSortId(_cursor.getInt(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("text");
        if( iCursorColumnIndex != -1 )
            tab.setText(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("url");
        if( iCursorColumnIndex != -1 )
            tab.setUrl(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("icon");
        if( iCursorColumnIndex != -1 )
            tab.setIcon(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("browser");
        if( iCursorColumnIndex != -1 )
            tab.setBrowser(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("tapptypeid");
        if( iCursorColumnIndex != -1 )
            tab.setTappTypeID(_cursor.getInt(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("hinttext");
        if( iCursorColumnIndex != -1 )
            tab.setHintText(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("rssdisplaytype");
        if( iCursorColumnIndex != -1 )
            tab.setRssDisplayType(_cursor.getInt(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("rssshowrssdate");
        if( iCursorColumnIndex != -1 )
            tab.setShowRSSDate(_cursor.getInt(iCursorColumnIndex) == 1);

        iCursorColumnIndex = _cursor.getColumnIndex("introtext");
        if( iCursorColumnIndex != -1 )
            tab.setIntroText(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("tappimage");
        if( iCursorColumnIndex != -1 )
            tab.setTappImage(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("headline");
        if( iCursorColumnIndex != -1 )
            tab.setHeadline(_cursor.getString(iCursorColumnIndex));

        iCursorColumnIndex = _cursor.getColumnIndex("tappid");
        if( iCursorColumnIndex != -1 )
            tab.setTappID(_cursor.getInt(iCursorColumnIndex));

        return tab;
    }


}
