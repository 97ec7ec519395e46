/*
 * Reads ticker rows into News objects, newest first. The ticker table is created through
 * onCreateTable whenever the shared database is opened.
 */
package com.Renrivo.android.database.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.News;

import java.util.ArrayList;

/**
 * Manager for the "ticker" table; imageurls holds a JSON array of image URLs or null.
 */
public class DBNewsManager extends DBBaseManager
{
    /**
     * The table has no key. creationtimestamp sets the order of getTickerForContentProvider.
     */
    private static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS ticker (type integer, caption text, message text, creationtimestamp long, imageurls text)";

    private static DBNewsManager INSTANCE = null;

    /**
     * Made on the first call; every later call returns that same object.
     */
    public static DBNewsManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new DBNewsManager();

        return INSTANCE;
    }

    @Override
    public void onCreateTable(SQLiteDatabase _database)
    {
        Logger.enter();
        // IF NOT EXISTS makes this call harmless on each reopen.
        _database.execSQL(CREATE_TABLE);
    }

    /**
     * The newest ticker items first, at most _iLimit of them.
     */
    public ArrayList<News> getTickerForContentProvider(int _iLimit)
    {
        Logger.enter();
        ArrayList<News> alNews = new ArrayList<News>();
        // With an ascending flag of false and, say, _iLimit 5, the query becomes "SELECT type,
        // caption, message, creationtimestamp, imageurls FROM ticker ORDER BY creationtimestamp
        // DESC LIMIT 5". A limit of 0 or less adds no LIMIT clause, so every row comes back.
        Cursor c = getDataset("ticker", "type, caption, message, creationtimestamp, imageurls", null, "creationtimestamp", false, _iLimit);
        // imageurls is passed to News as the raw stored string, which can be null.
        while (c.moveToNext())
            alNews.add(new News(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4)));

        c.close();
        return alNews;
    }
}
