/*
 * Keeps each intercom thread as its whole JSON text, keyed by the thread's "id". addThread uses
 * replace-on-conflict, so loading the same thread again overwrites its row instead of adding a
 * second one. cleanInterComTables empties the table.
 */
package com.Renrivo.android.database.manager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.helpers.Logger;

import org.json.JSONObject;

/**
 * Manager for the "intercomthreads" table: the signed-in user's intercom threads as loaded.
 */
public class DBInterComManager extends DBBaseManager
{
    /**
     * The primary key on id is what triggers the replace in addThread.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS intercomthreads (id text primary key, data text)";

    private static DBInterComManager INSTANCE = null;

    /**
     * Made on the first call; every later call returns that same object.
     */
    public static DBInterComManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new DBInterComManager();

        return INSTANCE;
    }

    @Override
    public void onCreateTable(SQLiteDatabase _database)
    {
        Logger.enter();
        _database.execSQL(CREATE_TABLE);
    }

    public void addThread(JSONObject _jsonThread)
    {
        // Opens the database before the database field is used directly.
        open();
        ContentValues cvThread = new ContentValues();
        // optString returns an empty string instead of throwing when "id" is missing, so every
        // thread without an id shares one key and replaces the others.
        cvThread.put("id", _jsonThread.optString("id"));
        cvThread.put("data", _jsonThread.toString());
        // CONFLICT_REPLACE deletes the existing row with the same id and then inserts this one.
        database.insertWithOnConflict("intercomthreads", null, cvThread, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void cleanInterComTables()
    {
        Logger.enter();
        // A null where clause deletes every row. del opens the database first.
        del("intercomthreads", null);
    }
}
