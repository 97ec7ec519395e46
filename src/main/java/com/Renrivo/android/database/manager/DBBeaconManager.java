/*
 * Loads every stored beacon row into a BeaconModel. The table is created through onCreateTable
 * each time the shared database is opened.
 */
package com.Renrivo.android.database.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.BeaconModel;

import java.util.ArrayList;

/**
 * Manager for the "beacons" table: the venue's beacons and the push message each one triggers.
 */
public class DBBeaconManager extends DBBaseManager
{
    /**
     * The table has no key, so the same uuid, major and minor can appear in several rows, and each
     * row becomes its own BeaconModel.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS beacons (uuid text, major integer, minor integer, pushmessage text)";

    private static DBBeaconManager INSTANCE = null;

    /**
     * Made on the first call; every later call returns that same object.
     */
    public static DBBeaconManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new DBBeaconManager();

        return INSTANCE;
    }

    @Override
    public void onCreateTable(SQLiteDatabase _database)
    {
        Logger.enter();
        // IF NOT EXISTS makes this call harmless on each reopen of the database.
        _database.execSQL(CREATE_TABLE);
    }

    public ArrayList<BeaconModel> getBeacons()
    {
        Logger.enter();
        ArrayList<BeaconModel> alBeacons = new ArrayList<BeaconModel>();
        // No WHERE and no order column, with a limit of 0, so every row comes back in the order
        // SQLite returns them.
        Cursor c = getDataset("beacons", "uuid, major, minor, pushmessage", null, null, false, 0);
        // The indexes 0 to 3 follow the column list passed above; major and minor are read as int.
        while (c.moveToNext())
            alBeacons.add(new BeaconModel(c.getString(0), c.getInt(1), c.getInt(2), c.getString(3)));

        c.close();
        return alBeacons;
    }
}
