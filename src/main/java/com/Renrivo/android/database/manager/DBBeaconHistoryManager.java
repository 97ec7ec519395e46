/*
 * Stores one time-stamped row for each beacon passed to addBeacon, in the shared database, in a
 * table that onCreateTable creates whenever the database is opened.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.BeaconModel;

/**
 * Manager for the "beaconhistory" table: a row for each time a stored beacon came in range.
 */
public class DBBeaconHistoryManager extends DBBaseManager
{
    /**
     * The table has no key, so each call adds a new row, even for the same uuid, major and minor.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS beaconhistory (uuid text, major integer, minor integer, timestamp long)";

    private static DBBeaconHistoryManager INSTANCE = null;

    /**
     * Made on the first call; every later call returns that same object.
     */
    public static DBBeaconHistoryManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new DBBeaconHistoryManager();

        return INSTANCE;
    }

    @Override
    public void onCreateTable(SQLiteDatabase _database)
    {
        Logger.enter();
        _database.execSQL(CREATE_TABLE);
    }

    public void addBeacon(BeaconModel _beacon)
    {
        Logger.enter();
        // Opens the shared database, and so creates the table, before the database field is used
        // directly.
        open();
        ContentValues cvBeacon = new ContentValues();
        cvBeacon.put("uuid", _beacon.getUUID());
        cvBeacon.put("major", _beacon.getMajor());
        cvBeacon.put("minor", _beacon.getMinor());
        // The time stamp is the device clock, in milliseconds since the epoch, at the moment of
        // the insert.
        cvBeacon.put("timestamp", System.currentTimeMillis());
        // On error, insert returns -1 instead of throwing. That value is not checked, so addBeacon
        // returns normally either way.
        database.insert("beaconhistory", null, cvBeacon);
    }
}
