package com.Renrivo.android.slitte.data;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps downloaded files.
 */
public class FileManager
{
    public enum eImageTypes
    {
        AlbumImage
    }

    /**
     * A file in the app's external files folder of the image type, so other apps can read it.
     */
    public static String getImagePath(Context _context, eImageTypes _imageType, String _strFileName)
    {
        return new File(_context.getExternalFilesDir(_imageType.name()), _strFileName).getAbsolutePath();
    }
}
