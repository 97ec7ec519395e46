package com.Renrivo.android.slitte.data.model;

/**
 * The delivery address of an order: typed or picked address, zip code and city, and the address
 * found for the user's GPS position.
 */
public class TKWYAddress
{
    private String m_strAddress;
    private String m_strCity;
    private String m_strZipCode;
    private String m_strGPSAddress;

    public String getAddress() { return m_strAddress; }
    public void setAddress(String _strAddress) { m_strAddress = _strAddress; }
    public String getCity() { return m_strCity; }
    public void setCity(String _strCity) { m_strCity = _strCity; }
    public String getZipCode() { return m_strZipCode; }
    public void setZipCode(String _strZipCode) { m_strZipCode = _strZipCode; }
    public String getGPSAddress() { return m_strGPSAddress; }
    public void setGPSAddress(String _strGPSAddress) { m_strGPSAddress = _strGPSAddress; }
}
