/*
 * Immutable latitude and longitude pair, set once by the constructor and read only through the
 * getters.
 */
package com.Renrivo.android.slitte.data.model;

/**
 * The venue's position.
 */
public class LocationData
{
    private double m_dLatitude;

    private double m_dLongitude;

    public LocationData(double _dLatitude, double _dLongitude)
    {
        m_dLatitude = _dLatitude;
        m_dLongitude = _dLongitude;
    }

    public double getLatitude()
    {
        return m_dLatitude;
    }

    public double getLongitude()
    {
        return m_dLongitude;
    }
}
