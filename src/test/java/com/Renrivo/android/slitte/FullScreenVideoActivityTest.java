/*
 * These Robolectric tests exercise FullScreenVideoActivity through an ActivityController. They
 * check that the URL extra reaches the VideoView, and that the loading bar hides and playback
 * starts once the prepared callback fires. They also check that a missing URL finishes the
 * activity, and that events on the notification bus become croutons only while the activity is
 * resumed. tearDown drives the controller through pause, stop and destroy and clears queued
 * croutons.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.Renrivo.android.slitte.events.OnShowNotificationEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoActivityTest
{
    /**
     * This is a loopback URL but no server is started; playback runs entirely through the shadow
     * media player.
     */
    private static final String URL = "http://127.0.0.1/v.mp4";

    private ActivityController<FullScreenVideoActivity> m_c;

    private final Intent m_intent = new Intent().putExtra(FullScreenVideoActivity.INTENT_EXTRA_URL, URL);

    private FullScreenVideoActivity launch(Intent _intent)
    {
        // setup drives create, start, post-create, resume and visible. The controller is kept for
        // tearDown and later lifecycle calls, so every test must call launch first.
        return (m_c = Robolectric.buildActivity(FullScreenVideoActivity.class, _intent).setup()).get();
    }

    @After
    public void tearDown()
    {
        m_c.pause().stop().destroy();
        // This clears any croutons still queued from the test.
        Crouton.cancelAllCroutons();
    }

    @Test
    public void playsTheUrlOncePrepared() throws Exception
    {
        FullScreenVideoActivity activity = launch(m_intent);
        VideoView vv = (VideoView) activity.findViewById(R.id.vvFullscreenVideo);
        View pb = activity.findViewById(R.id.pbLoading);
        assertEquals(URL, shadowOf(vv).getVideoURIString());
        assertTrue(pb.isShown());
        // The shadow player needs registered info for a data source before it can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo());
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(URL);
        mp.prepare();
        // The prepared callback is fired by hand with a player prepared above; the assertions then
        // check that the activity hid the bar and started playback.
        shadowOf(vv).getOnPreparedListener().onPrepared(mp);
        assertFalse(pb.isShown());
        assertTrue(mp.isPlaying());
        // The first message under the Tracker log tag must be this screen's view.
        assertEquals("sendView VollbildVideo", ShadowLog.getLogsForTag("Tracker").get(0).msg);
    }

    @Test
    public void finishesWithoutUrl()
    {
        assertTrue(launch(new Intent()).isFinishing());
    }

    @Test
    public void showsCroutonOnlyWhileResumed()
    {
        // Each message is posted once, so any view found can only come from that post.
        launch(m_intent);
        m_c.pause();
        assertEquals(0, croutons("Tschuess"));
        m_c.resume();
        assertEquals(1, croutons("Hallo"));
    }

    /**
     * This posts on the notification bus, runs pending main-looper work so a crouton can attach,
     * and counts decor views whose text contains the message.
     */
    private int croutons(String _strMessage)
    {
        EventBus.getNotificationInstance().post(new OnShowNotificationEvent(_strMessage));
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> views = new ArrayList<>();
        m_c.get().getWindow().getDecorView().findViewsWithText(views, _strMessage, View.FIND_VIEWS_WITH_TEXT);
        return views.size();
    }
}
