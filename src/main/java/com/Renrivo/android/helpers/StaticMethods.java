package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

/**
 * Small helpers used across the app.
 */
public class StaticMethods
{
    public static int getVersionCode(Context _context)
    {
        try
        {
            return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.e(e.getMessage());
            return 0;
        }
    }

    /**
     * Gives a protocol-relative URL ("//host/path") the http scheme; other URLs stay as they are.
     */
    public static String convertURL(String _strURL)
    {
        if (_strURL != null && _strURL.startsWith("//"))
            return "http:" + _strURL;

        return _strURL;
    }

    /**
     * Formats a UTC time stamp in milliseconds for display in the device's time zone; the flags
     * choose the parts: weekday, date, year, time and seconds.
     */
    public static String getTimeStringUTC(long _lTimestamp, boolean _bDate, boolean _bYear, boolean _bTime, boolean _bSeconds, boolean _bWeekday)
    {
        StringBuilder sbPattern = new StringBuilder();
        if (_bWeekday)
            sbPattern.append("EEEE, ");
        if (_bDate)
            sbPattern.append(_bYear ? "dd.MM.yyyy " : "dd.MM. ");
        if (_bTime)
            sbPattern.append(_bSeconds ? "HH:mm:ss" : "HH:mm");

        return new SimpleDateFormat(sbPattern.toString().trim()).format(new Date(_lTimestamp));
    }

    public static void stopTimer(Timer _timer)
    {
        if (_timer != null)
            _timer.cancel();
    }

    /**
     * Writes the body of an HTTP GET of the URL to the stream; an answer other than 200 throws.
     */
    public static void download(String _strURL, OutputStream _out) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(_strURL).openConnection();
        try
        {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode() + " fuer " + _strURL);

            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            int iRead;
            while ((iRead = in.read(buffer)) != -1)
                _out.write(buffer, 0, iRead);

            in.close();
        }
        finally
        {
            connection.disconnect();
        }
    }
}
