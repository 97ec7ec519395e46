package com.Renrivo.android.database.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;

/**
 * Base of the table managers: all share one database file, opened through one helper. Each
 * manager creates its own tables when it opens the database.
 */
public abstract class DBBaseManager
{
    private static final String DATABASE_NAME = "slitte.db";

    private static final int DATABASE_VERSION = 41;

    private static DatabaseHelper m_helper = null;

    protected SQLiteDatabase database;

    public abstract void onCreateTable(SQLiteDatabase _database);

    /**
     * Called for every manager when the database file is older than DATABASE_VERSION.
     */
    public void onUpgrade(SQLiteDatabase _database, int _oldVersion)
    {
    }

    public void open()
    {
        if (database == null || !database.isOpen())
        {
            if (m_helper == null)
                m_helper = new DatabaseHelper(SlitteApp.getAppContext());

            database = m_helper.getWritableDatabase();
            onCreateTable(database);
        }
    }

    /**
     * Closes the shared database for all managers; each opens it again on its next use.
     */
    public void close()
    {
        if (m_helper != null)
            m_helper.close();

        m_helper = null;
        database = null;
    }

    /**
     * SELECT _strColumns FROM _strTable _strWhere [ORDER BY _strOrderBy ASC|DESC] [LIMIT _iLimit];
     * a limit of 0 means no limit.
     */
    protected Cursor getDataset(String _strTable, String _strColumns, String _strWhere, String _strOrderBy, boolean _bAscending, int _iLimit)
    {
        open();

        String strQuery = "SELECT " + _strColumns + " FROM " + _strTable;
        if (_strWhere != null)
            strQuery += " " + _strWhere;
        if (_strOrderBy != null)
            strQuery += " ORDER BY " + _strOrderBy + (_bAscending ? " ASC" : " DESC");
        if (_iLimit > 0)
            strQuery += " LIMIT " + _iLimit;

        return database.rawQuery(strQuery, null);
    }

    protected void del(String _strTable, String _strWhere)
    {
        open();
        database.delete(_strTable, _strWhere, null);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        DatabaseHelper(Context _context)
        {
            super(_context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase _database)
        {
            Logger.enter();
        }

        @Override
        public void onUpgrade(SQLiteDatabase _database, int _oldVersion, int _newVersion)
        {
            Logger.enter();
            DBBaseManager[] managers = { DBTabsManager.getInstance(), DBAlbumsManager.getInstance(), DBBeaconManager.getInstance(),
                    DBBeaconHistoryManager.getInstance(), DBInterComManager.getInstance(), DBNewsManager.getInstance() };
            for (DBBaseManager manager : managers)
                manager.onUpgrade(_database, _oldVersion);
        }
    }
}
