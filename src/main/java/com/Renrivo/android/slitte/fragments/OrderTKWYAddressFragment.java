/*
 * Lets the user choose a delivery address in one of three ways: typing it into a text field
 * prefilled from the "user_address" preference, picking a contact whose postal address fills the
 * field, or asking for a GPS-based lookup. Each way stores a TKWYAddress in the
 * OrderArticleResManager singleton. The typed and GPS ways then call
 * PayBitSystemConnector.tkwySetDeliveryAddress on a background thread, after setting its two GPS
 * flags to match. GPS results come back later as an OnAddressFoundEvent, which the fragment
 * receives only while registered on the event bus between onStart and onStop. The contact picker
 * is started on the host activity, so its result reaches the activity; onActivityAddressResult
 * takes the same arguments so the activity can pass that result on.
 */
package com.Renrivo.android.slitte.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.TKWYAddress;
import com.Renrivo.android.slitte.events.OnAddressFoundEvent;
import com.Renrivo.android.slitte.events.OnAdressSelectedEvent;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.manager.OrderArticleResManager;
import com.Renrivo.android.slitte.network.PayBitSystemConnector;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.utils.thread.TaskExecutor;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import org.apache.http.util.TextUtils;

public class OrderTKWYAddressFragment extends BaseFragment
{
    /**
     * Request code sent with the contact-pick intent and matched again in onActivityAddressResult;
     * that method ignores results with any other code.
     */
    private final int PICK_CONTACT = 128;
    private EditText m_etOrderTKWYAdressesStreet;
    private Button m_btnTKWYAdressAssume;
    private Button m_btnTKWYAdressOverContacts;
    private Button m_btnTKWYAdressOverGPS;
    private Activity m_Activity;

    private PayBitSystemConnector m_pbscConntector;
    /**
     * Baseline for the "assume" button: if the trimmed field text equals this value, the address
     * is taken as unchanged and no delivery address request is sent.
     */
    private String m_strStartAddress;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
       Logger.enter();
       
       super.onCreate(savedInstanceState);
       // The fragment instance survives configuration changes, but its views are rebuilt in
       // onCreateView and the activity reference is refreshed in onActivityCreated.
       this.setRetainInstance(true);

       m_pbscConntector = PayBitSystemConnector.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View vOrderTKWYAddressFragment = inflater.inflate(R.layout.fragment_tkwy_address_selection, null);

        m_etOrderTKWYAdressesStreet = (EditText) vOrderTKWYAddressFragment.findViewById(R.id.etOrderTKWYAdressesStreet);
        m_btnTKWYAdressAssume = (Button) vOrderTKWYAddressFragment.findViewById(R.id.btnTKWYAdressAssume);
        m_btnTKWYAdressOverContacts = (Button) vOrderTKWYAddressFragment.findViewById(R.id.btnTKWYAdressOverContacts);
        m_btnTKWYAdressOverGPS = (Button) vOrderTKWYAddressFragment.findViewById(R.id.btnTKWYAdressOverGPS);

        // Reads back the value the assume button saves, so the last typed address reappears; the
        // empty default leaves the field as the layout defines it.
        m_strStartAddress = Preferences.getPreference(SlitteApp.getAppContext(), "user_address", ""); 
        if(TextUtils.isEmpty(m_strStartAddress) == false)
        {
           m_etOrderTKWYAdressesStreet.setText(m_strStartAddress);
        }

        return vOrderTKWYAddressFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Logger.enter();

        super.onActivityCreated(savedInstanceState);

        // set here, as a retained fragment gets a new activity without a new onCreate
        m_Activity = this.getActivity();
                      
        m_btnTKWYAdressOverGPS.setOnClickListener(new View.OnClickListener()           
        {
            @Override
            public void onClick(View v)
            {
                // Makes sure the manager holds an address object before the GPS lookup starts,
                // creating and storing an empty one if there is none.
                TKWYAddress currAddress = OrderArticleResManager.getInstance().getTKWYAddress();
                if(currAddress == null) 
                {
                    currAddress = new TKWYAddress();
                    OrderArticleResManager.getInstance().setTKWYAddress(currAddress);
                }

                // The GPS-update flag is set before the location update is requested.
                m_pbscConntector.setTKWYGPSUpdateOn(true);
                // schalte GPS ein
                SlitteApp.getGPSManager().updateUserLocation();

                // The connector call runs off the UI thread; setting the GPS-source flag inside
                // the same runnable, before the call, ensures the call sees it.
                TaskExecutor.executeAsynchronous(new Runnable() 
                {                             
                    @Override
                    public void run()
                    {
                        // Request address Info from System                          
                        m_pbscConntector.setTKWYAddressFromGPS(true);
                        m_pbscConntector.tkwySetDeliveryAddress(m_Activity);
                    }
                });

                // Runs once pending UI work is done and shows whatever GPS address is stored at
                // that moment, which may still be the old one; the new one arrives later through
                // onAddressFoundEvent.
                m_etOrderTKWYAdressesStreet.post(new Runnable() 
                {                    
                    @Override
                    public void run()
                    {
                        if(OrderArticleResManager.getInstance().getTKWYAddress() != null)
                        {
                            m_etOrderTKWYAdressesStreet.setText(OrderArticleResManager.getInstance().getTKWYAddress().getGPSAddress());
                        }                        
                    }
                });
            }
        });

        m_btnTKWYAdressOverContacts.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v)
            {                              
                // ACTION_PICK on the contacts URI returns the chosen contact's URI in the result
                // intent's data.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Started from the activity rather than the fragment, so the result is delivered
                // to the activity's onActivityResult.
                m_Activity.startActivityForResult(i,PICK_CONTACT);
            }
        });

        m_btnTKWYAdressAssume.setOnClickListener(new View.OnClickListener() 
        {            
            @Override
            public void onClick(View v)
            {
                // Only trimmed text is compared and saved, so leading or trailing spaces are
                // dropped from the stored address.
                String strAddressText = m_etOrderTKWYAdressesStreet.getText().toString().trim();

                // User hat Text per Hand geändert
                if(strAddressText.equals(m_strStartAddress) == false)
                {
                    
                    // Reuses the stored address object if one exists, so this branch only replaces
                    // its address text.
                    TKWYAddress userTKWYAddress = OrderArticleResManager.getInstance().getTKWYAddress();
                    if(userTKWYAddress == null) userTKWYAddress = new TKWYAddress();
                                    
                    userTKWYAddress.setAddress(strAddressText);
                    OrderArticleResManager.getInstance().setTKWYAddress(userTKWYAddress);

                    // Saved so that the next time the view is built, the field is prefilled with
                    // this address.
                    Preferences.setPreference(SlitteApp.getAppContext(), "user_address", strAddressText); 

                    TaskExecutor.executeAsynchronous(new Runnable() 
                    {                                        
                        @Override
                        public void run()
                        {
                            Logger.enter();
                            // Clears both flags the GPS button sets, so a previous GPS lookup does
                            // not carry over into this request.
                            m_pbscConntector.setTKWYGPSUpdateOn(false);
                            m_pbscConntector.setTKWYAddressFromGPS(false);
                            m_pbscConntector.tkwySetDeliveryAddress(m_Activity);
                        }
                    });
                }
                // Direcktes uebernehmen der Adresse ohne Skript abfrage
                else
                    EventBus.getInstance().post(new OnAdressSelectedEvent());

                // Runs on both branches, so the screen closes right away, even while the
                // background request may still be running.
                m_Activity.onBackPressed();
            }
        });

    }

    /**
     * Only PICK_CONTACT with RESULT_OK does anything; a cancelled pick or another request code
     * leaves the field and the manager unchanged.
     */
    public void onActivityAddressResult(int reqCode, int resultCode, Intent data)
    {
        switch(reqCode)
        {
            case PICK_CONTACT:
                if(resultCode == Activity.RESULT_OK)
                {
                    Uri contactData = data.getData();
                    // The first query only turns the picked contact URI into its contact _ID.
                    Cursor c = m_Activity.getContentResolver().query(contactData, null,null,null,null);
                    if(c.moveToFirst())
                    {
                        // Postadressen des Kontaktes auslesen.
                        long id = c.getLong(c.getColumnIndex(BaseColumns._ID));                                
                        // Closed before the variable is reused for the second cursor.
                        c.close();

                        // Asks the Data table for postal-address rows of that contact, with only
                        // street, city and postcode as columns.
                        c = m_Activity.getContentResolver().query(
                                ContactsContract.Data.CONTENT_URI,
                                new String[] {
                                        StructuredPostal.STREET,
                                        StructuredPostal.CITY,
                                        StructuredPostal.POSTCODE },
                                ContactsContract.Data.CONTACT_ID + "=? AND " + StructuredPostal.MIMETYPE + "=?",
                                new String[] {
                                        String.valueOf(id),
                                        StructuredPostal.CONTENT_ITEM_TYPE },
                                null);

                        // All three columns must exist and at least one row must be present; a
                        // contact with several postal addresses contributes only its first row.
                        if (c.getColumnIndex(StructuredPostal.STREET)!= -1
                                && c.getColumnIndex(StructuredPostal.POSTCODE)!= -1
                                && c.getColumnIndex(StructuredPostal.CITY)!= -1
                                && c.moveToFirst()) 
                        {
                            // Any failure while reading the row or building the address is printed
                            // and skipped, which leaves the field and the stored address as they
                            // were.
                            try
                            {
                                String strStreetAddress = c.getString(c.getColumnIndex(StructuredPostal.STREET));                                    
                                String strZip = c.getString(c.getColumnIndex(StructuredPostal.POSTCODE));
                                String strCity = c.getString(c.getColumnIndex(StructuredPostal.CITY));

                                // A fresh object replaces the stored address completely, unlike
                                // the typed path, which updates the existing one.
                                TKWYAddress newTKWYAddress = new TKWYAddress();
                                newTKWYAddress.setAddress(strStreetAddress);
                                newTKWYAddress.setCity(strCity);
                                newTKWYAddress.setZipCode(strZip);

                                OrderArticleResManager.getInstance().setTKWYAddress(newTKWYAddress);

                                // The field shows only the street; city and zip code are kept in
                                // the stored object.
                                m_etOrderTKWYAdressesStreet.post(new Runnable() 
                                {                                    
                                    @Override
                                    public void run()
                                    {
                                        if(OrderArticleResManager.getInstance().getTKWYAddress() != null)
                                        {
                                           m_etOrderTKWYAdressesStreet.setText(OrderArticleResManager.getInstance().getTKWYAddress().getAddress());
                                        }                                                
                                    }
                                });
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    // closes the postal cursor, or the contact cursor when it had no row
                    c.close();
                }
            break;            
        }
    }

    /**
     * Otto calls this only while the fragment is registered, which is between onStart and onStop.
     */
    @Subscribe
    public void onAddressFoundEvent(OnAddressFoundEvent _event)
    {
        // Posting to the field's queue makes setText run on the UI thread, whichever thread posted
        // the event.
        m_etOrderTKWYAdressesStreet.post(new Runnable() 
        {
            @Override
            public void run() 
            {   
                if(OrderArticleResManager.getInstance().getTKWYAddress() != null)
                    m_etOrderTKWYAdressesStreet.setText(OrderArticleResManager.getInstance().getTKWYAddress().getGPSAddress());
            }
        });
    }

    public void setContactsList(ArrayList<TKWYAddress> alContacts)
    {
        Logger.enter();        
    }

    /**
     * onCreateView overwrites this field with the stored preference, so a value set before the
     * view is built lasts only until then.
     */
    public void setStartAddress(String _strAddress)
    {
       Logger.enter();
       
       m_strStartAddress = _strAddress;
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        // Registration is paired with the unregister call in onStop, so address events are not
        // received while the fragment is stopped.
        EventBus.getInstance().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getInstance().unregister(this);
    }
}
