/*
 * Runs the SlitteDream daydream against ticker rows written straight into slitte.db. setUp
 * installs a fake dream manager that captures the intent the dream asks to start, and dream() uses
 * it to build the DreamActivity. show encodes each view as its visibility number followed by its
 * text: 0 for visible, 4 for invisible and 8 for gone. Every test calls dream(), so tearDown can
 * always detach the service.
 */
package com.Renrivo.android.slitte.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.service.dreams.*;
import android.view.View;
import android.widget.TextView;

import com.Renrivo.android.database.manager.*;
import com.Renrivo.android.slitte.R;

import java.lang.reflect.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class DreamTest
{
    private Intent m_intent;
    private SlitteDream m_dream;
    private IDreamService m_service;
    private Activity m_activity;

    @Before
    public void setUp()
    {
        // Registered as the "dreams" binder service; the captured intent is the one dream() later
        // launches.
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, new IDreamManager.Default()
        {
            @Override
            public void startDreamActivity(Intent _intent)
            {
                m_intent = _intent;
            }
        });
    }

    @After
    public void tearDown() throws Exception
    {
        m_service.detach();
        idle(0);
        DBTabsManager.getInstance().close();
    }

    private void idle(int _iSeconds)
    {
        // Moves the main looper clock forward and runs everything that becomes due; 0 runs only
        // work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(_iSeconds));
    }

    private void store(Object... _row)
    {
        // The query result is discarded; the call is made for the ticker table to exist before the
        // raw insert.
        DBNewsManager.getInstance().getTickerForContentProvider(1);
        android.database.sqlite.SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("slitte.db", 0, null);
        db.execSQL("INSERT INTO ticker (type, caption, message, creationtimestamp) VALUES (?, ?, ?, ?)", _row);
        db.close();
    }

    private void dream() throws Exception
    {
        m_dream = Robolectric.buildService(SlitteDream.class).create().get();
        m_service = IDreamService.Stub.asInterface(m_dream.onBind(new Intent()));
        m_service.attach(new Binder(), false, false, new IRemoteCallback.Default());
        // Runs the posted attach work, which is when startDreamActivity captures m_intent.
        idle(0);
        m_activity = Robolectric.buildActivity(DreamActivity.class, m_intent).setup().get();
        idle(0);
    }

    private Object timer() throws Exception
    {
        // m_timer is private, so it is read through reflection.
        Field f = SlitteDream.class.getDeclaredField("m_timer");
        f.setAccessible(true);
        return f.get(m_dream);
    }

    private String show(int... _ids)
    {
        String str = "";
        for (int id : _ids)
        {
            View v = m_dream.findViewById(id);
            str += v.getVisibility() + "" + (v instanceof TextView ? ((TextView) v).getText() : "") + " ";
        }
        return str;
    }

    @Test
    public void dreamShowsNewestTwoThenFadesNextIntoSlotsInTurn() throws Exception
    {
        // Rows A (4000000) and B (3000000) are the newest two, so they fill the top and bottom
        // slots first. C and D follow in timestamp order.
        store(1, "X", "B", 3000000);
        store(50, "Cap", "A", 4000000);
        store(50, "", "C", 2000000);
        store(1, null, "D", 1000000);
        dream();
        // The expected time uses the default time zone, as the dream's formatting does.
        String strTime = new SimpleDateFormat("dd.MM. HH:mm").format(new Date(4000000));
        // B's subject view is gone (8), even though its caption is "X".
        assertEquals("0A 0Cap 0" + strTime + " 0B 8 ", show(R.id.tvDreamTextTopOne, R.id.tvDreamSubjectTopOne,
                R.id.tvDreamTimeStampTopOne, R.id.tvDreamTextBottomOne, R.id.tvDreamSubjectBottomOne));

        Timer timer = (Timer) timer();
        // The inner task class is private and takes its dream as the constructor argument, so it
        // is created through reflection and run directly.
        Constructor<?> task = Class.forName(SlitteDream.class.getName() + "$ChangeNewsTask").getDeclaredConstructor(SlitteDream.class);
        task.setAccessible(true);
        for (int i = 0; i < 4; i++)
        {
            ((TimerTask) task.newInstance(m_dream)).run();
            // Six seconds lets each swap finish before the next task runs.
            idle(6);
        }
        // After four swaps, D and C have come in; each slot's second container is invisible (4),
        // and C's subject is gone.
        assertEquals("0B 4 0D 0 0A 4 0C 8 ", show(R.id.tvDreamTextTopOne, R.id.rlDreamTopTwoContainer, R.id.tvDreamTextTopTwo,
                R.id.rlDreamBottomOneContainer, R.id.tvDreamTextBottomOne, R.id.rlDreamBottomTwoContainer,
                R.id.tvDreamTextBottomTwo, R.id.tvDreamSubjectBottomTwo));

        m_service.detach();
        idle(0);
        // Detaching cancels the timer, and a cancelled Timer throws IllegalStateException on
        // schedule.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask()
        {
            public void run()
            {
            }
        }, 1));
    }

    @Test
    public void dreamWithoutItemsToastsAndEnds() throws Exception
    {
        dream();
        assertEquals(m_dream.getString(R.string.dream_no_data), ShadowToast.getTextOfLatestToast());
        // Even after a configuration change, a dream without items starts no timer.
        m_dream.onConfigurationChanged(m_dream.getResources().getConfiguration());
        assertNull(timer());
        assertTrue(m_activity.isFinishing());
    }
}
