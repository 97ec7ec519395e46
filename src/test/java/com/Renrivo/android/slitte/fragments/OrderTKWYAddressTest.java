/*
 * Drives the delivery-address activity through each of its ways of filling in an address: typing,
 * keeping the saved text, picking a contact and taking a GPS fix. A Geocoder shadow and a fake
 * contacts provider supply fixed answers. The test registers itself on the event bus to catch the
 * address-selected event. start resets the shared order state, seeds the saved address and builds
 * the activity, and every test calls it, so tearDown can always end the controller. Geocoding
 * finishes asynchronously, so await polls while draining the main looper.
 */
package com.Renrivo.android.slitte.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.*;
import android.location.*;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.*;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.TextView;

import com.Renrivo.android.slitte.*;
import com.Renrivo.android.slitte.data.model.TKWYAddress;
import com.Renrivo.android.slitte.events.OnAdressSelectedEvent;
import com.Renrivo.android.slitte.manager.OrderArticleResManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OrderTKWYAddressTest.Geo.class)
public class OrderTKWYAddressTest
{
    @Implements(Geocoder.class)
    public static class Geo
    {
        /**
         * Static, so it keeps the last query across tests; each test that asserts on it reads it
         * only after its own lookup.
         */
        static String s_name;

        @Implementation
        protected List<Address> getFromLocation(double _lat, double _lng, int _max)
        {
            // Joins the doubles as text: a fix at 52.5, 13.4 is recorded as "52.5,13.4".
            return found(_lat + "," + _lng);
        }

        @Implementation
        protected List<Address> getFromLocationName(String _name, int _max)
        {
            return found(_name);
        }

        static List<Address> found(String _name)
        {
            s_name = _name;
            Address a = new Address(Locale.GERMANY);
            a.setAddressLine(0, "Am Markt 2");
            a.setPostalCode("10115");
            a.setLocality("Berlin");
            return Arrays.asList(a);
        }
    }

    /**
     * Stands in for the contacts provider once it is installed under the "com.android.contacts"
     * authority.
     */
    public static class Book extends ContentProvider
    {
        public Cursor query(Uri _uri, String[] _cols, String _sel, String[] _args, String _o)
        {
            // A null projection is treated as a contact URI lookup: the one _id row is the URI's
            // last segment, so the picked "7" or "8" is read back.
            MatrixCursor c = new MatrixCursor(_cols == null ? new String[] { "_id" } : _cols);
            // A postal row is returned only for contact 7 with the postal MIME type; any other
            // contact gets an empty cursor. The values fill the requested columns in the order
            // street, city, postcode.
            if (_cols == null)
                c.addRow(new Object[] { _uri.getLastPathSegment() });
            else if (_sel.equals(Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?")
                    && Arrays.equals(_args, new String[] { "7", StructuredPostal.CONTENT_ITEM_TYPE }))
                c.addRow(new Object[] { "Ring 5", "Bonn", "53111" });
            return c;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri _u) { return null; }
        public Uri insert(Uri _u, ContentValues _v) { return null; }
        public int delete(Uri _u, String _s, String[] _a) { return 0; }
        public int update(Uri _u, ContentValues _v, String _s, String[] _a) { return 0; }
    }

    /**
     * volatile, so a write from whichever thread the bus delivers on is visible to the polling in
     * await. JUnit creates a new instance for each test, so it starts as null every time.
     */
    private volatile Object m_event;
    private ActivityController<?> m_controller;
    private Activity m_activity;

    @Subscribe public void on(OnAdressSelectedEvent _e) { m_event = _e; }

    private TextView start(String _strSaved)
    {
        // Clears the address held by the singleton so that one test's result cannot carry over
        // into the next.
        OrderArticleResManager.getInstance().setTKWYAddress(null);
        // The activity reads this saved value into the street field, as the first test asserts.
        Preferences.setPreference(SlitteApp.getAppContext(), "user_address", _strSaved);
        // Registered before the activity is built, so events posted from then on are caught.
        EventBus.getInstance().register(this);
        m_controller = Robolectric.buildActivity(OrderTKWYAddressActivity.class).setup();
        m_activity = m_controller.get();
        return (TextView) m_activity.findViewById(R.id.etOrderTKWYAdressesStreet);
    }

    private void click(int _id)
    {
        m_activity.findViewById(_id).performClick();
        // Runs whatever the click posted to the main thread before the test inspects the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(Callable<Boolean> _done) throws Exception
    {
        // The condition is checked before the first sleep. Up to 100 rounds of 50 ms give about 5
        // s, and each round drains the main looper.
        for (int i = 0; i < 100 && !_done.call(); i++)
        {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check turns a timeout into an assertion failure rather than a silent pass.
        assertTrue(_done.call());
    }

    @After
    public void tearDown()
    {
        EventBus.getInstance().unregister(this);
        // Takes the activity through the rest of its lifecycle so that no activity outlives the
        // test.
        m_controller.pause().stop().destroy();
    }

    @Test
    public void typedAddressIsStoredSavedAndLookedUp() throws Exception
    {
        TextView field = start("Alt 1");
        assertEquals("Alt 1", field.getText().toString());
        // The padding checks that the typed text is trimmed before it is stored and looked up.
        field.setText(" Neu 3 ");
        click(R.id.btnTKWYAdressAssume);
        TKWYAddress address = OrderArticleResManager.getInstance().getTKWYAddress();
        assertEquals("Neu 3", address.getAddress());
        assertEquals("Neu 3", Preferences.getPreference(m_activity, "user_address", ""));
        assertTrue(m_activity.isFinishing());
        // The event arrives only after the background geocoding step, which is why this waits
        // rather than asserting at once.
        await(() -> m_event != null);
        assertEquals("Neu 3", Geo.s_name);
        // Postcode and city come from the geocoder's answer, not from the typed text.
        assertEquals("10115 Berlin", address.getZipCode() + " " + address.getCity());
    }

    @Test
    public void unchangedAddressIsTakenAsIs()
    {
        start("Alt 1");
        // After the activity is recreated, the saved text still counts as unchanged.
        m_activity = m_controller.recreate().get();
        click(R.id.btnTKWYAdressAssume);
        // With an unchanged address, the event is posted synchronously on the click, with no
        // waiting needed.
        assertNotNull(m_event);
        assertTrue(m_activity.isFinishing());
        // Keeping the saved text creates no new address object; the reset from start remains.
        assertNull(OrderArticleResManager.getInstance().getTKWYAddress());
    }

    @Test
    public void contactPostalAddressReplacesAddress()
    {
        Robolectric.setupContentProvider(Book.class, "com.android.contacts");
        TextView field = start("");
        TKWYAddress old = new TKWYAddress();
        OrderArticleResManager.getInstance().setTKWYAddress(old);
        click(R.id.btnTKWYAdressOverContacts);
        Intent pick = shadowOf(m_activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Result code 0 is RESULT_CANCELED with no data, so the old address must stay in place.
        shadowOf(m_activity).receiveResult(pick, 0, null);
        // Contact "8" has no postal row, so the old address must survive it too; only "7" replaces
        // it. Result code -1 is RESULT_OK.
        for (String id : new String[] { "8", "7" })
        {
            assertSame(old, OrderArticleResManager.getInstance().getTKWYAddress());
            shadowOf(m_activity).receiveResult(pick, -1, new Intent().setData(Uri.withAppendedPath(Contacts.CONTENT_URI, id)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        TKWYAddress address = OrderArticleResManager.getInstance().getTKWYAddress();
        assertEquals("Ring 5 53111 Bonn", address.getAddress() + " " + address.getZipCode() + " " + address.getCity());
        // The field shows only the street part of the picked address.
        assertEquals("Ring 5", field.getText().toString());
    }

    @Test
    public void gpsFixIsShownAsAddress() throws Exception
    {
        // Granted before start so that the GPS button can request location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        TextView field = start("");
        click(R.id.btnTKWYAdressOverGPS);
        Location fix = new Location("gps");
        fix.setLatitude(52.5);
        fix.setLongitude(13.4);
        shadowOf((LocationManager) m_activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // "Am Markt 2" is the first address line of the shadow geocoder's answer for any
        // coordinates.
        await(() -> field.getText().toString().equals("Am Markt 2"));
        assertEquals("52.5,13.4", Geo.s_name);
    }
}
