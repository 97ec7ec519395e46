package com.Renrivo.android.slitte.network;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.TKWYAddress;
import com.Renrivo.android.slitte.events.OnAddressFoundEvent;
import com.Renrivo.android.slitte.events.OnAdressSelectedEvent;
import com.Renrivo.android.slitte.manager.OrderArticleResManager;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONArray;

/**
 * Talks to the ordering system: open orders and the delivery address of a TKWY order.
 */
public class PayBitSystemConnector
{
    private static PayBitSystemConnector INSTANCE = null;

    private boolean m_bTKWYGPSUpdateOn = false;

    private boolean m_bTKWYAddressFromGPS = false;

    public static PayBitSystemConnector getInstance()
    {
        if (INSTANCE == null)
            INSTANCE = new PayBitSystemConnector();

        return INSTANCE;
    }

    /**
     * The system answers the URL with a JSON array of the open orders: true when it holds any,
     * false when it is empty or on any error.
     */
    public boolean checkVisibilityOfOpenOrders(String _strURL)
    {
        Logger.enter();
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            StaticMethods.download(_strURL, out);
            return new JSONArray(out.toString("UTF-8")).length() > 0;
        }
        catch (Exception e)
        {
            Logger.e("Fehler beim Abrufen der offenen Bestellungen: " + e.getMessage());
            return false;
        }
    }

    public boolean isTKWYGPSUpdateOn()
    {
        return m_bTKWYGPSUpdateOn;
    }

    public void setTKWYGPSUpdateOn(boolean _bOn)
    {
        m_bTKWYGPSUpdateOn = _bOn;
    }

    public void setTKWYAddressFromGPS(boolean _bFromGPS)
    {
        m_bTKWYAddressFromGPS = _bFromGPS;
    }

    /**
     * From GPS: turns the user's last fix into an address, stores it as the GPS address and posts
     * OnAddressFoundEvent; without a fix yet nothing happens. Typed: looks the typed address up,
     * fills zip code and city and posts OnAdressSelectedEvent. Runs off the UI thread; the
     * lookup uses the app context, so _activity may be null.
     */
    public void tkwySetDeliveryAddress(Activity _activity)
    {
        Logger.enter();
        TKWYAddress address = OrderArticleResManager.getInstance().getTKWYAddress();
        if (address == null)
        {
            address = new TKWYAddress();
            OrderArticleResManager.getInstance().setTKWYAddress(address);
        }

        Geocoder geocoder = new Geocoder(SlitteApp.getAppContext());
        try
        {
            if (m_bTKWYAddressFromGPS)
            {
                Location location = SlitteApp.getGPSManager().getUserLocation();
                if (location == null)
                    return;

                List<Address> lAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (lAddresses != null && !lAddresses.isEmpty())
                {
                    Address found = lAddresses.get(0);
                    address.setGPSAddress(found.getAddressLine(0));
                    address.setZipCode(found.getPostalCode());
                    address.setCity(found.getLocality());
                    EventBus.getInstance().post(new OnAddressFoundEvent());
                }
            }
            else
            {
                List<Address> lAddresses = geocoder.getFromLocationName(address.getAddress(), 1);
                if (lAddresses != null && !lAddresses.isEmpty())
                {
                    address.setZipCode(lAddresses.get(0).getPostalCode());
                    address.setCity(lAddresses.get(0).getLocality());
                }
                EventBus.getInstance().post(new OnAdressSelectedEvent());
            }
        }
        catch (Exception e)
        {
            Logger.e("Fehler bei der Adresssuche: " + e.getMessage());
        }
    }
}
