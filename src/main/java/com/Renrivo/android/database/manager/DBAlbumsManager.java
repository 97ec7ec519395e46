/*
 * Reads stored albums and their images from two tables in the database shared by all managers.
 * Both tables are created through onCreateTable whenever the base class opens that database.
 * getAlbums reads through getDataset, which opens the database itself. getAlbumImages queries the
 * database field directly, so it opens the database first. Images belong to an album only when
 * their albumid equals the album's id; no method here joins the two tables.
 */
package com.Renrivo.android.database.manager;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.Album;
import com.Renrivo.android.slitte.data.model.AlbumImage;

import java.util.ArrayList;

/**
 * Manager for the "albums" and "albumimages" tables.
 */
public class DBAlbumsManager extends DBBaseManager
{
    /**
     * id is the primary key, so no two album rows can share an id.
     */
    private static final String CREATE_TABLE_ALBUMS = "CREATE TABLE IF NOT EXISTS albums (id text primary key, name text, description text, timestamp long)";

    /**
     * The table has no key, so the same image can be stored twice. getAlbumImages keeps insertion
     * order by sorting on the implicit rowid.
     */
    private static final String CREATE_TABLE_IMAGES = "CREATE TABLE IF NOT EXISTS albumimages (albumid text, name text, source text, thumbnail text)";

    private static DBAlbumsManager INSTANCE = null;

    /**
     * Made on the first call; every later call returns that same object.
     */
    public static DBAlbumsManager getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new DBAlbumsManager();

        return INSTANCE;
    }

    @Override
    public void onCreateTable(SQLiteDatabase _database)
    {
        Logger.enter();
        // IF NOT EXISTS makes these calls harmless on every reopen, because open() runs
        // onCreateTable each time it opens the database.
        _database.execSQL(CREATE_TABLE_ALBUMS);
        _database.execSQL(CREATE_TABLE_IMAGES);
    }

    public ArrayList<Album> getAlbums()
    {
        Logger.enter();
        ArrayList<Album> alAlbums = new ArrayList<Album>();
        // There is no WHERE and no order column, so the ascending flag has no effect, and a limit
        // of 0 adds no LIMIT clause: every album comes back, in the order SQLite returns them.
        Cursor c = getDataset("albums", "id, name, description, timestamp", null, null, false, 0);
        while (c.moveToNext())
            alAlbums.add(new Album(c.getString(0), c.getString(1), c.getString(2), c.getLong(3)));

        c.close();
        return alAlbums;
    }

    public ArrayList<AlbumImage> getAlbumImages(String _strAlbumId)
    {
        Logger.enter();
        // The database field is used directly below, so it must be opened here.
        open();
        ArrayList<AlbumImage> alImages = new ArrayList<AlbumImage>();
        // The album id is bound to the "?" placeholder rather than pasted into the SQL.
        Cursor c = database.query("albumimages", new String[] { "name", "source", "thumbnail" }, "albumid=?", new String[] { _strAlbumId }, null, null, "rowid");
        while (c.moveToNext())
            alImages.add(new AlbumImage(c.getString(0), c.getString(1), c.getString(2)));

        c.close();
        return alImages;
    }
}
