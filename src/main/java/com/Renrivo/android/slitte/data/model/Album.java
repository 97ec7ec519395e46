/*
 * Holds an album's id, name, description and timestamp, carries them across Android parcels, and
 * sorts album lists through the nested comparator. Only the four scalar fields are parcelled, so
 * an album read back from a parcel has an empty image list until setImages is called. The
 * comparator reads the private fields directly.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * A photo album; its images are read from the database after it is handed on, so they are not
 * parcelled.
 */
public class Album implements Parcelable
{
    /**
     * The ways the album list can be sorted; index 0 is the default.
     */
    public enum eAlbumSortTypes
    {
        /**
         * NewestFirst has no case of its own in compare; the default branch serves it.
         */
        NewestFirst, OldestFirst, Name
    }

    private String m_strId;
    private String m_strName;
    private String m_strDescription;
    private long m_lTimestamp;
    /**
     * Starts empty rather than null, so getImages on a new or unparcelled album returns a list
     * that can be iterated.
     */
    private ArrayList<AlbumImage> m_alImages = new ArrayList<AlbumImage>();

    public Album(String _strId, String _strName, String _strDescription, long _lTimestamp)
    {
        m_strId = _strId;
        m_strName = _strName;
        m_strDescription = _strDescription;
        m_lTimestamp = _lTimestamp;
    }

    private Album(Parcel _in)
    {
        // Java evaluates these arguments left to right, so they match the order writeToParcel
        // uses: id, name, description, timestamp; reordering either side swaps values.
        this(_in.readString(), _in.readString(), _in.readString(), _in.readLong());
    }

    @Override
    public void writeToParcel(Parcel _dest, int _flags)
    {
        _dest.writeString(m_strId);
        _dest.writeString(m_strName);
        _dest.writeString(m_strDescription);
        _dest.writeLong(m_lTimestamp);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>()
    {
        @Override
        public Album createFromParcel(Parcel _in)
        {
            return new Album(_in);
        }

        @Override
        public Album[] newArray(int _size)
        {
            return new Album[_size];
        }
    };

    public String getId() { return m_strId; }
    public String getName() { return m_strName; }
    public String getDescription() { return m_strDescription; }
    public ArrayList<AlbumImage> getImages() { return m_alImages; }
    public void setImages(ArrayList<AlbumImage> _alImages) { m_alImages = _alImages; }

    @Override
    public String toString()
    {
        return m_strName;
    }

    public static class AlbumComperator implements Comparator<Album>
    {
        private eAlbumSortTypes m_sortType;

        public AlbumComperator(eAlbumSortTypes _sortType)
        {
            m_sortType = _sortType;
        }

        @Override
        public int compare(Album _lhs, Album _rhs)
        {
            switch (m_sortType)
            {
                case OldestFirst:
                    return Long.compare(_lhs.m_lTimestamp, _rhs.m_lTimestamp);
                case Name:
                    // String.valueOf turns a null name into the text "null", so an unnamed album
                    // is compared without throwing.
                    return String.valueOf(_lhs.m_strName).compareToIgnoreCase(String.valueOf(_rhs.m_strName));
                default:
                    // Reversed arguments give descending order: for timestamps 200 and 100 this
                    // returns a negative value, so the newer album comes first.
                    return Long.compare(_rhs.m_lTimestamp, _lhs.m_lTimestamp);
            }
        }
    }
}
