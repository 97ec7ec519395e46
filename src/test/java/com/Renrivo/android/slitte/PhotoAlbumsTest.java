/*
 * These Robolectric tests exercise the photo album screens against a local HTTP server that
 * answers every request with the PNG bytes. setUp seeds the album tables through sql, and the
 * image URLs point at that server. The tests open the Albums tab of the splash activity and check
 * sorting and reloads on OnUpdateCompleteEvent. They then open the image grid and the full-size
 * pager, checking Picasso's memory cache, the share intent and the bars toggled by taps. tearDown
 * destroys the activity the test last built, so every test must build one.
 */
package com.Renrivo.android.slitte;

import static com.Renrivo.android.slitte.Globals.eDataTypes.*;
import static java.util.concurrent.TimeUnit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.Activity;
import android.content.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.*;

import com.Renrivo.android.database.manager.*;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.*;
import com.Renrivo.android.slitte.events.OnUpdateCompleteEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumsTest {
	/**
	 * These bytes are served for every request; pages compares downloaded file sizes with this
	 * array's length.
	 */
	static final byte[] PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNgAAAAAgABSK+kcQAAAABJRU5ErkJggg==", 0);
	/**
	 * This is the extra key that carries the Album parcel to the album screens.
	 */
	static final String ALBUM = "INTENT_EXTRA_ALBUM_DATA";
	/**
	 * This is albums() output before any sort preference is saved: three names, then the visible
	 * header headline and text.
	 */
	static final String FIRST = "alpha;Gamma;Beta;|Unsere Fotos|Alle Alben der Location";
	Context m_context = SlitteApp.getAppContext();
	HttpServer m_server;
	ActivityController<? extends Activity> m_controller;
	ListView m_lv;

	/**
	 * Each call opens a fresh DBBaseManager subclass whose onCreateTable creates the album tables
	 * and then runs _strSQL. It serves both the plain inserts and the recursive bulk insert.
	 */
	static void sql(final String _strSQL) {
		new DBBaseManager() {
			public void onCreateTable(SQLiteDatabase _db) {
				DBAlbumsManager.getInstance().onCreateTable(_db);
				_db.execSQL(_strSQL);
			}
		}.open();
	}

	@Before
	public void setUp() throws Exception {
		m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every path returns the same image, so any image or thumbnail URL succeeds.
		m_server.createContext("/", ex -> { ex.sendResponseHeaders(200, PNG.length); ex.getResponseBody().write(PNG); ex.close(); });
		m_server.start();
		// The last value orders the albums: alpha 3, Gamma 2, Beta 1, which FIRST lists in
		// descending order.
		sql("INSERT INTO albums VALUES('a','Beta','',1),('b','alpha','',3),('c','Gamma','',2)");
		// Album a gets three images (captions One, Two and empty) and album b one with empty URLs.
		// "~" becomes the server's host and port; two image URLs start with // and have no scheme.
		sql(("INSERT INTO albumimages VALUES('a','One','//~1.png','http://~t1'),('b','x','',''),('a','Two','http://~2.png','http://~t2'),"
				+ "('a','','//~3.png','http://~t3')").replace("~", "127.0.0.1:" + m_server.getAddress().getPort() + "/"));
	}

	@After
	public void tearDown() {
		m_server.stop(0);
		DBTabsManager.getInstance().close();
		m_controller.pause().stop().destroy();
	}

	void openAlbumsTab() {
		m_controller = Robolectric.buildActivity(SlitteSplashScreenActivity.class).setup();
		// Item 1 is the Albums tab; idling lets the fragment and list load finish.
		m_controller.get().getActionBar().setSelectedNavigationItem(1);
		idleMainLooper();
		m_lv = (ListView) m_controller.get().findViewById(R.id.lvPhotosAlbums);
	}

	String albums() {
		String str = "";
		// The loop starts at 1 to skip the header row at position 0, whose headline and text are
		// appended after the items.
		for (int i = 1; i < m_lv.getCount(); i++)
			str += m_lv.getItemAtPosition(i) + ";";
		for (int iId : new int[] { R.id.tvHeadline, R.id.tvText }) {
			TextView tv = (TextView) m_lv.findViewById(iId);
			// Hidden views add nothing, so a blank headline or a null hint drops that part of the
			// string.
			str += tv.isShown() ? "|" + tv.getText() : "";
		}
		return str;
	}

	void post(boolean _bSuccess, Globals.eDataTypes _type, int _iSort) {
		// The sort preference is saved and the looper idled before posting, so the reload
		// triggered by the event reads the new value.
		PreferenceManager.getDefaultSharedPreferences(m_context).edit().putInt("PREF_ALBUM_SORT_TYPE", _iSort).commit();
		idleMainLooper();
		// Under Robolectric the test thread is the main thread; idling afterwards runs work the
		// event queued.
		EventBus.getInstance().post(new OnUpdateCompleteEvent(_bSuccess, _type));
		idleMainLooper();
	}

	Intent clicked(AdapterView<?> _view, int _iPosition) {
		// The started intent, if any, is read back from the activity's shadow; a click that starts
		// nothing gives null.
		_view.performItemClick(_view.getChildAt(_iPosition), _iPosition, 0);
		return shadowOf((Activity) _view.getContext()).getNextStartedActivity();
	}

	@Test
	public void albumsTabListsAlbumsAndOpensTappedOne() {
		openAlbumsTab();
		// After recreation the selected tab must be kept and exactly two fragments must exist.
		m_lv = (ListView) m_controller.recreate().get().findViewById(R.id.lvPhotosAlbums);
		assertEquals(1, m_controller.get().getActionBar().getSelectedNavigationIndex());
		assertEquals(2, ((SlitteSplashScreenActivity) m_controller.get()).getSupportFragmentManager().getFragments().size());
		assertEquals(FIRST, albums());
		// Row views must be inflated with the activity as their context.
		assertSame(m_controller.get(), m_lv.getChildAt(2).getContext());
		assertNull(clicked(m_lv, 0));
		// Position 2 is the second album after the header, which is Gamma in FIRST's order.
		Intent intent = clicked(m_lv, 2);
		assertEquals(PhotoAlbumImagesActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Gamma", ((Album) intent.getParcelableExtra(ALBUM)).getName());
	}

	@Test
	public void albumUpdateReloadsSortedKeepingScroll() {
		openAlbumsTab();
		m_controller.pause().resume();
		// delta, with order value 0, is inserted without notifying the list.
		sql("INSERT INTO albums VALUES('d','delta','',0)");
		Tab tab = DBTabsManager.getInstance().getTab("Albums");
		// The header is blanked in the database. Neither the failed Album event nor the Tabs event
		// may change list or header; only the successful Album update reloads both.
		tab.setHeadline("");
		tab.setHintText(null);
		DBTabsManager.getInstance().addTab(tab);
		post(false, Album, 1);
		post(true, Tabs, 1);
		assertEquals(FIRST, albums());
		post(true, Album, 1);
		// Sort type 1 orders by the last value ascending, delta 0 through alpha 3.
		assertEquals("delta;Beta;Gamma;alpha;", albums());
		post(true, All, 2);
		// Sort type 2 is alphabetical ignoring case, and an All event also triggers the reload.
		assertEquals("alpha;Beta;delta;Gamma;", albums());
		// This adds 30 numbered albums through a recursive CTE so the list has room to scroll.
		sql("WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i+1 FROM n WHERE i<30) INSERT INTO albums SELECT i,i,'',i FROM n");
		post(true, All, 0);
		// The list is scrolled to item 9 with a small offset; the next reload must keep that first
		// visible position.
		m_lv.setSelectionFromTop(9, -7);
		post(true, All, 0);
		assertEquals(9, m_lv.getFirstVisiblePosition());
	}

	static void await(Callable<Boolean> _ready) throws Exception {
		// This polls up to 100 times, 50 ms apart (about five seconds), idling the main looper so
		// background loads can deliver; the final assert fails on timeout.
		for (int i = 0; i < 100 && !_ready.call(); i++) {
			Thread.sleep(50);
			idleMainLooper();
		}
		assertTrue(_ready.call());
	}

	Activity launch(Class<? extends Activity> _class, String _strDescription) {
		// Position 1 and album a, titled Sommer, are passed in; the description decides whether
		// the info panel shows.
		m_controller = Robolectric.buildActivity(_class, new Intent(m_context, _class).putExtra("INTENT_EXTRA_POSITION_DATA", 1)
				.putExtra(ALBUM, new Album("a", "Sommer", _strDescription, 1))).setup();
		return m_controller.get();
	}

	int cached() {
		// This counts the bitmaps in Picasso's memory cache.
		return Picasso.with(m_context).getSnapshot().size;
	}

	@Test
	public void albumScreenShowsThumbnailsOpensTappedOne() throws Exception {
		int iCached = cached();
		Activity activity = launch(PhotoAlbumImagesActivity.class, "Am See");
		assertEquals("Sommer", activity.getActionBar().getTitle());
		assertTrue(activity.findViewById(R.id.svAlbumsInfo).isShown());
		assertEquals("Am See", "" + ((TextView) activity.findViewById(R.id.tvText)).getText());
		await(() -> cached() == iCached + 12);
		Intent intent = clicked((GridView) activity.findViewById(R.id.gvPhotoAlbumGallery), 2);
		assertEquals(PhotoAlbumImagesBigActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("INTENT_EXTRA_POSITION_DATA", -1));
		assertEquals("a", ((Album) intent.getParcelableExtra(ALBUM)).getId());
		m_controller.pause().stop().destroy();
		// Destroying the screen must remove from Picasso's cache every entry the screen added.
		assertEquals(iCached, cached());
		activity = launch(PhotoAlbumImagesActivity.class, "");
		// An empty description hides the info panel.
		assertFalse(activity.findViewById(R.id.svAlbumsInfo).isShown());
	}

	String pages(ViewPager _pager, String _strFile) throws Exception {
		// Waiting until the stored file's size equals PNG.length shows that page's image has
		// finished downloading.
		File file = new File(FileManager.getImagePath(m_context, FileManager.eImageTypes.AlbumImage, _strFile));
		await(() -> file.length() == PNG.length);
		// ActionBarSherlock's static chooser registry is read by reflection to get the share
		// intent registered under share_history.xml.
		Object model = ((Map) getStaticField(Class.forName("com.actionbarsherlock.widget.ActivityChooserModel"), "sDataModelRegistry")).get("share_history.xml");
		// The shared stream must point at the file of the page just selected.
		assertEquals(Uri.fromFile(file), ((Intent) getField(model, "mIntent")).getParcelableExtra(Intent.EXTRA_STREAM));
		String str = "";
		for (int i = 0; i < _pager.getChildCount(); i++) {
			// Each page's tag holds its caption view, and only visible captions are collected, in
			// child order.
			TextView tv = (TextView) _pager.getChildAt(i).getTag();
			str += tv.isShown() ? tv.getText() + ";" : "";
		}
		return str;
	}

	@Test
	public void bigScreenSharesSelectedImageAndTapTogglesBars() throws Exception {
		Activity activity = launch(PhotoAlbumImagesBigActivity.class, null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.vpImagePager);
		// Album a's three images map positions 0, 1 and 2 to files 1.png, 2.png and 3.png, and the
		// pager starts at the passed position 1.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		pages(pager, "2.png");
		pager.setCurrentItem(2);
		// The third image's empty caption does not show, which leaves only Two.
		assertEquals("Two;", pages(pager, "3.png"));
		pager.setCurrentItem(0);
		assertEquals("Two;One;", pages(pager, "1.png"));
		View page = pager.getChildAt(0);
		// The first tap hides the action bar, and a second tap right after leaves no caption
		// showing. A tap after half a second of looper time brings the bar back within one more
		// second.
		page.performClick();
		assertFalse(activity.getActionBar().isShowing());
		page.performClick();
		assertEquals("", pages(pager, "1.png"));
		idleMainLooper(500, MILLISECONDS);
		page.performClick();
		idleMainLooper(1, SECONDS);
		assertTrue(activity.getActionBar().isShowing());
	}
}
