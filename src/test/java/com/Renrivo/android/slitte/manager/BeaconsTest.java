/*
 * Exercises beacon watching, the welcome notification with its QR refresh, and the Bluetooth
 * manager. Rows are written straight into slitte.db, in-range events are posted on the app's event
 * bus, and the QR intent service is run synchronously. setUp resets the app's singleton
 * NotificationManager and the beacon flags before each test, opens the database through the
 * managers and switches both the Bluetooth adapter and the Bluetooth preference on. Each test then
 * turns these off as its case needs. Some writes happen off the test thread, so history polls for
 * them.
 */
package com.Renrivo.android.slitte.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.bluetooth.*;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.app.NotificationCompat.WearableExtender;
import android.widget.TextView;

import com.Renrivo.android.beacon.BeaconManager;
import com.Renrivo.android.beacon.events.OnBeaconInRangeEvent;
import com.Renrivo.android.beacon.models.SlitteBeacon;
import com.Renrivo.android.database.manager.*;
import com.Renrivo.android.slitte.*;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.widget.WidgetProvider;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class BeaconsTest
{
    static final String U = "f7826da6-4fa2-4e98-8024-bc5b71e0893e", MAC = "00:11:22:33:44:55";
    /**
     * These are instance fields, so each test gets them again, but BeaconManager.getInstance hands
     * back the shared manager, whose list setUp clears.
     */
    Application m_app = RuntimeEnvironment.getApplication();
    BluetoothAdapter m_bt = BluetoothAdapter.getDefaultAdapter();
    BeaconManager m_bm = BeaconManager.getInstance(m_app);
    SQLiteDatabase m_db;

    @Before
    public void setUp() throws Exception
    {
        // This NotificationManager is the app's own class from this package. Nulling its static
        // INSTANCE makes the next getInstace call build a fresh one.
        Field f = NotificationManager.class.getDeclaredField("INSTANCE");
        f.setAccessible(true);
        f.set(null, null);
        SlitteApp.setShowBeaconNoti(false);
        SlitteApp.setDeleteBeaconNoti(false);
        m_bm.setBeaconList(null);
        // The result is discarded. This call and the next one make the managers open slitte.db
        // before the test opens its own connection to the same file.
        DBBeaconManager.getInstance().getBeacons();
        DBBeaconHistoryManager.getInstance().open();
        // Flags 0 mean read-write without create, so this fails if the managers had not created
        // the file first.
        m_db = SQLiteDatabase.openDatabase(m_app.getDatabasePath("slitte.db").getPath(), null, 0);
        shadowOf(m_bt).setEnabled(true);
        Preferences.setPreference(m_app, "PREF_ENABLE_BLUETOOTH", true);
    }

    @After
    public void tearDown()
    {
        m_db.close();
        DBTabsManager.getInstance().close();
    }

    void store(int _major, int _minor, String _msg)
    {
        // Values follow the table's column order: UUID, major, minor and message. A null message
        // stores a beacon that has no welcome text.
        m_db.execSQL("INSERT INTO beacons VALUES (?, ?, ?, ?)", new Object[] { U, _major, _minor, _msg });
    }

    long history(long _n) throws Exception
    {
        // Waits up to about 5 s for the count to reach _n.
        for (int i = 0; i < 100 && DatabaseUtils.queryNumEntries(m_db, "beaconhistory") < _n; i++)
            Thread.sleep(50);
        // The extra pause lets late rows land too, so the returned count shows whether more than
        // _n rows were written.
        Thread.sleep(100);
        return DatabaseUtils.queryNumEntries(m_db, "beaconhistory");
    }

    void inRange(int _minor)
    {
        // Every in-range beacon has major 1, so only stored rows with major 1 can match.
        EventBus.getInstance().post(new OnBeaconInRangeEvent(new SlitteBeacon(null, U, 1, _minor)));
    }

    void runQR(Intent _intent)
    {
        // Runs the intent service's handler on the test thread, so its effects are visible as soon
        // as this returns.
        Robolectric.buildIntentService(QRCodeUpdateService.class, _intent).create().handleIntent();
    }

    android.app.NotificationManager nm()
    {
        // Fully qualified because the unqualified name here means the app's NotificationManager.
        return (android.app.NotificationManager) m_app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    Notification welcome()
    {
        return shadowOf(nm()).getNotification(NotificationManager.NOTI_WELCOME);
    }

    ScheduledAlarm alarm()
    {
        // Returns null when no alarm is scheduled.
        return shadowOf((AlarmManager) m_app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void storedBeaconsAreWatchedOnlyWithPreferenceAndBluetoothOn()
    {
        // With Bluetooth off, and then with the preference off, updateBeacons must leave the list
        // unset.
        store(1, 2, null);
        shadowOf(m_bt).setEnabled(false);
        BeaconHandler.getInstance().updateBeacons();
        shadowOf(m_bt).setEnabled(true);
        Preferences.setPreference(m_app, "PREF_ENABLE_BLUETOOTH", false);
        BeaconHandler.getInstance().updateBeacons();
        assertNull(m_bm.getBeaconList());

        Preferences.setPreference(m_app, "PREF_ENABLE_BLUETOOTH", true);
        // With both switched on, launching the splash activity loads the stored beacons.
        Robolectric.setupActivity(SlitteSplashScreenActivity.class);
        SlitteBeacon b = m_bm.getBeaconList().get(0);
        // Compares UUID, major, minor and list size as one string, so a single mismatch shows all
        // four.
        assertEquals(U + 1 + 2 + 1, b.getUUID() + b.getMajor() + b.getMinor() + m_bm.getBeaconList().size());
    }

    @Test
    public void storedBeaconInRangeShowsWelcomeNotificationWithQRCode() throws Exception
    {
        store(1, 2, "Hallo");
        Preferences.setPreference(m_app, "facebook_id", "42");
        BeaconHandler.getInstance().updateBeacons();
        inRange(2);
        // One in-range sighting of a stored beacon writes exactly one history row.
        assertEquals(1, history(1));
        Intent i = shadowOf(m_app).getNextStartedService();
        assertEquals(QRCodeUpdateService.class.getName(), i.getComponent().getClassName());

        runQR(i);
        Notification n = welcome();
        assertEquals("Slitte", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hallo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The background sits on the first wearable page, which is itself a notification carrying
        // a WearableExtender.
        assertNotNull(new WearableExtender(new WearableExtender(n).getPages().get(0)).getBackground());
        ScheduledAlarm a = alarm();
        assertEquals(WidgetProvider.QR_CODE_UPDATE_INTERVAL, a.interval);
        // The refresh repeats at the widget's QR interval and fires a service PendingIntent.
        assertTrue(shadowOf(a.operation).isService());
    }

    @Test
    public void onlyAStoredBeaconWithMessageStartsTheQRService() throws Exception
    {
        store(1, 2, null);
        store(2, 3, "Hallo");
        BeaconHandler.getInstance().updateBeacons();
        // Minor 3 is stored only under major 2, so the sighting with major 1 matches nothing.
        // Stored beacon 1/2 matches, but it has no message, so the single history row starts no
        // service and does not set the show flag.
        inRange(3);
        inRange(2);
        assertEquals(1, history(1));
        assertNull(shadowOf(m_app).getNextStartedService());
        assertFalse(SlitteApp.isShowBeaconNoti());
    }

    @Test
    public void dismissingTheWelcomeNotificationStopsTheQRRefresh() throws Exception
    {
        runQR(new Intent());
        // With the show flag off, the service posts nothing.
        assertNull(welcome());
        SlitteApp.setShowBeaconNoti(true);
        runQR(new Intent());
        runQR(new Intent());
        // After a repeat run, the posted notification carries no vibrate default.
        assertEquals(0, welcome().defaults & Notification.DEFAULT_VIBRATE);
        welcome().deleteIntent.send();
        // The delete intent is delivered on the main looper, so it must be drained before checking
        // the alarm.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(alarm());
        assertTrue(SlitteApp.isDeleteBeaconNoti());
        nm().cancelAll();
        runQR(new Intent());
        // Once the delete flag is set, a further run posts no notification again.
        assertNull(welcome());
    }

    @Test
    public void bluetoothScanPausesBeaconsAndReachesTheDevice() throws Exception
    {
        store(1, 2, null);
        BeaconHandler.getInstance().updateBeacons();
        BluetoothManager bm = BluetoothManager.getInstance();
        bm.startScan();
        // Starting a scan clears the watched beacon list, and stopScan restores it.
        assertNull(m_bm.getBeaconList());
        assertTrue(m_bt.isDiscovering());
        bm.connect(MAC, U);
        // The test expects this call to return the same socket that the manager connected to.
        BluetoothSocket s = m_bt.getRemoteDevice(MAC).createRfcommSocketToServiceRecord(UUID.fromString(U));
        assertTrue(s.isConnected());
        bm.write("O");
        // The written "O" comes out of the socket's output sink as the char 'O'.
        assertEquals('O', shadowOf(s).getOutputStreamSink().read());
        bm.stopScan();
        assertFalse(s.isConnected() || m_bt.isDiscovering());
        assertEquals(1, m_bm.getBeaconList().size());

        bm.startScan();
        bm.connect("bad", U);
        // After a failed connect, the scan is no longer running and the manager reports itself
        // inactive.
        assertFalse(m_bt.isDiscovering() || bm.isActive());
    }

    @Test
    public void bluetoothStateAndEnableRequest()
    {
        BluetoothManager bm = BluetoothManager.getInstance();
        shadowOf(m_bt).setEnabled(false);
        assertFalse(bm.isBluetoothEnabled());
        shadowOf(m_bt).setEnabled(true);
        assertTrue(bm.isBluetoothEnabled());
        Activity a = Robolectric.setupActivity(Activity.class);
        bm.enableBluetooth(a);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Checks the action and a request code of 16 in one string.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE + 16, r.intent.getAction() + r.requestCode);
    }

    @Test
    public void croutonShowsTheMessageOnTheActivity()
    {
        Activity a = Robolectric.setupActivity(Activity.class);
        NotificationManager.getInstace().showCrouton(a, "Hi");
        // Runs the posted work that attaches the crouton before its text view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hi", ((TextView) a.findViewById(257)).getText().toString());
    }
}
