/*
 * Runs a screensaver that rotates stored news items through two screen slots, top and bottom, each
 * made of two stacked layouts that cross-fade. onCreate loads the items once, onAttachedToWindow
 * sets up the window and init fills the first layout of each slot, then onDreamingStarted starts a
 * daemon timer whose ticks each refresh one slot. A tick wraps the shared index on the timer
 * thread and posts to a main-thread handler, which takes the next item, writes it into one layout
 * of the chosen slot and fades the pair. The index and the slot-choosing counter are atomics used
 * from both threads. onDreamingStopped stops the timer; onConfigurationChanged stops it, rebuilds
 * the views and starts a new one.
 */
package com.Renrivo.android.slitte.service;

import android.content.res.Configuration;
import android.os.Handler;
import android.service.dreams.DreamService;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.News;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class SlitteDream extends DreamService {

    /**
     * Each slot has a One and a Two copy of image, text, timestamp and header views; a tick writes
     * into one copy of a slot and fades it in over the other.
     */
    private ImageView m_ivImageTopOne, m_ivImageTopTwo, m_ivImageBottomOne, m_ivImageBottomTwo;

    private TextView m_tvTextTopOne, m_tvTextTopTwo, m_tvTextBottomOne, m_tvTextBottomTwo, m_tvTimestampTopOne, m_tvTimestampTopTwo, m_tvTimestampBottomOne, m_tvTimestampBottomTwo;

    /**
     * Header views show a caption only for items that handleRSS accepts; otherwise they are GONE.
     */
    private TextView m_tvHeaderTopOne, m_tvHeaderTopTwo, m_tvHeaderBottomOne, m_tvHeaderBottomTwo;

    /**
     * Filled once in onCreate and not changed afterwards; every index read assumes it is
     * non-empty, which init, onDreamingStarted and onConfigurationChanged check first.
     */
    private ArrayList<News> m_alAllNews;

    /**
     * Replaced in onConfigurationChanged; each instance is passed to StaticMethods.stopTimer
     * before it is replaced and when dreaming stops.
     */
    private Timer m_timer;

    /**
     * Delay before the first tick and period between ticks, in ms; since ticks alternate between
     * the two slots, each slot changes every 14 s.
     */
    private static final long DELAY_TIME = 7000;

    /**
     * Start offset of the first fade of a pair after the tick is posted; the second fade waits 250
     * ms more, so both end by 4000 + 250 + ANIMATION_TIME = 5250 ms, inside one DELAY_TIME period.
     */
    private static final long BASE_ANIMATION_DELAY = 4000;

    private static final long ANIMATION_TIME = 1000;

    /**
     * Images are resized to 500 by 500 pixels and center-cropped.
     */
    private static final int RESIZE_VALUE = 500;

    /**
     * Index of the next item; getAndIncrement hands out the current value and moves on, and
     * checkAndResetCounter wraps it to 0 once it reaches the list size.
     */
    private AtomicInteger m_aiCurrentIndex = new AtomicInteger();

    /**
     * Tick counter whose parity picks the slot; starting at 1 makes the first tick odd, so the
     * ticks go bottom, top, bottom.
     */
    private AtomicInteger m_aiCounter = new AtomicInteger(1);

    /**
     * Their visibility tells each tick which copy of a slot to refill.
     */
    private RelativeLayout m_rlTopOne, m_rlTopTwo, m_rlBottomOne, m_rlBottomTwo;

    /**
     * Bound to the main looper in onCreate, because Timer runs ChangeNewsTask on its own thread
     * and views may only be touched from the main thread.
     */
    private Handler m_handler;

    @Override
    public void onDreamingStarted() {
        super.onDreamingStarted();
        // m_alAllNews is filled in onCreate, which runs before dreaming starts, so it is never
        // null here. With no items no timer is started, since every tick would index an empty
        // list, and the dream ends.
        if (m_alAllNews.isEmpty()) {
            Toast.makeText(SlitteApp.getAppContext(), R.string.dream_no_data, Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            // Daemon, so the timer thread does not keep the process alive; first tick after
            // DELAY_TIME, then every DELAY_TIME.
            m_timer = new Timer("DreamTimer", true);
            m_timer.schedule(new ChangeNewsTask(), DELAY_TIME, DELAY_TIME);
        }
    }

    @Override
    public void onDreamingStopped() {
        Logger.enter();
        super.onDreamingStopped();
        // Hands the timer to StaticMethods.stopTimer so ticks end with the dream.
        StaticMethods.stopTimer(m_timer);
    }

    @Override
    public void onCreate() {
        Logger.enter();
        super.onCreate();
        // The list is created before the query, so it is not null even when the query returns
        // null; an empty list makes onDreamingStarted finish the dream.
        m_alAllNews = new ArrayList<News>();
        ArrayList<News> tempList = DBNewsManager.getInstance().getTickerForContentProvider(20);
        if (tempList != null) m_alAllNews.addAll(tempList);
        m_handler = new Handler(getMainLooper());
    }

    /**
     * Wraps the index to 0 once it is at or past the list size, e.g. with 3 items an index of 3
     * becomes 0, so the next get reads item 0; it has to run before each read of the index. When
     * the index equals 101, it also sets the tick counter to 0, making the next tick even and so
     * picking the top slot.
     */
    private void checkAndResetCounter() {
        Logger.enter();
        if (m_aiCurrentIndex.get() >= m_alAllNews.size())
            m_aiCurrentIndex.set(0);
        if (m_aiCurrentIndex.get() == 101)
            m_aiCounter.set(0);
    }

    /**
     * Shows the caption only for items of type 50 with a non-empty caption; any other item hides
     * the header with GONE, so it takes no layout space. setSelected(true) is what lets a TextView
     * run a marquee if its layout enables one.
     */
    private void handleRSS(News _news, TextView _tv) {
        Logger.enter();
        if (_news.getType() == 50) {
            if (!TextUtils.isEmpty(_news.getCaption())) {
                _tv.setVisibility(View.VISIBLE);
                _tv.setText(_news.getCaption());
                _tv.setSelected(true);
            }
            else
                _tv.setVisibility(View.GONE);
        }
        else
            _tv.setVisibility(View.GONE);
    }

    /**
     * Writes the item's creation timestamp as formatted by StaticMethods.getTimeStringUTC with
     * these flags.
     */
    private void handleTimeStamp(News _news, TextView _tv) {
        Logger.enter();
        _tv.setText(StaticMethods.getTimeStringUTC(_news.getCreationTimestamp(), true, false, true, false, false));
    }

    /**
     * Inflates the layout and looks up every view again, replacing the old references, so it must
     * run whenever the window content is rebuilt. With items, it fills the One copy of the top
     * slot and then of the bottom slot from two consecutive indexes. The index is not reset, so
     * after a configuration change the next two items appear. With one item, the second
     * checkAndResetCounter wraps 1 to 0 and both slots show the same item.
     */
    private void init() {
        Logger.enter();
        setContentView(R.layout.dream_layout);
        m_ivImageTopOne = (ImageView) findViewById(R.id.ivDreamImageTopOne);
        m_ivImageTopTwo = (ImageView) findViewById(R.id.ivDreamImageTopTwo);
        m_ivImageBottomOne = (ImageView) findViewById(R.id.ivDreamImageBottomOne);
        m_ivImageBottomTwo = (ImageView) findViewById(R.id.ivDreamImageBottomTwo);
        m_tvTextTopOne = (TextView) findViewById(R.id.tvDreamTextTopOne);
        m_tvTextTopTwo = (TextView) findViewById(R.id.tvDreamTextTopTwo);
        m_tvTextBottomOne = (TextView) findViewById(R.id.tvDreamTextBottomOne);
        m_tvTextBottomTwo = (TextView) findViewById(R.id.tvDreamTextBottomTwo);
        m_rlTopOne = (RelativeLayout) findViewById(R.id.rlDreamTopOneContainer);
        m_rlTopTwo = (RelativeLayout) findViewById(R.id.rlDreamTopTwoContainer);
        m_rlBottomOne = (RelativeLayout) findViewById(R.id.rlDreamBottomOneContainer);
        m_rlBottomTwo = (RelativeLayout) findViewById(R.id.rlDreamBottomTwoContainer);
        m_tvTimestampTopOne = (TextView) findViewById(R.id.tvDreamTimeStampTopOne);
        m_tvTimestampTopTwo = (TextView) findViewById(R.id.tvDreamTimeStampTopTwo);
        m_tvTimestampBottomOne = (TextView) findViewById(R.id.tvDreamTimeStampBottomOne);
        m_tvTimestampBottomTwo = (TextView) findViewById(R.id.tvDreamTimeStampBottomTwo);
        m_tvHeaderTopOne = (TextView) findViewById(R.id.tvDreamSubjectTopOne);
        m_tvHeaderTopTwo = (TextView) findViewById(R.id.tvDreamSubjectTopTwo);
        m_tvHeaderBottomOne = (TextView) findViewById(R.id.tvDreamSubjectBottomOne);
        m_tvHeaderBottomTwo = (TextView) findViewById(R.id.tvDreamSubjectBottomTwo);

        if (!m_alAllNews.isEmpty()) {
            checkAndResetCounter();
            News news = m_alAllNews.get(m_aiCurrentIndex.getAndIncrement());
            m_tvTextTopOne.setText(news.getMessage());
            handleRSS(news, m_tvHeaderTopOne);
            handleTimeStamp(news, m_tvTimestampTopOne);
            // Items with no image URL list get the bundled background drawable; otherwise the
            // first URL is loaded, falling back to the background on error.
            if (news.getImageUrls() == null)
                Picasso.with(SlitteApp.getAppContext()).load(R.drawable.background).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().into(m_ivImageTopOne);
            else
                Picasso.with(SlitteApp.getAppContext()).load(news.getImageUrls().get(0).getURL()).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().error(R.drawable.background).into(m_ivImageTopOne);
            checkAndResetCounter();
            news = m_alAllNews.get(m_aiCurrentIndex.getAndIncrement());
            m_tvTextBottomOne.setText(news.getMessage());
            handleRSS(news, m_tvHeaderBottomOne);
            handleTimeStamp(news, m_tvTimestampBottomOne);
            if (news.getImageUrls() == null)
                Picasso.with(SlitteApp.getAppContext()).load(R.drawable.background).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().into(m_ivImageBottomOne);
            else
                Picasso.with(SlitteApp.getAppContext()).load(news.getImageUrls().get(0).getURL()).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().error(R.drawable.background).into(m_ivImageBottomOne);
        }
    }

    /**
     * init needs the window, so it runs here rather than in onCreate; with setInteractive(false),
     * a touch ends the dream instead of reaching the views.
     */
    @Override
    public void onAttachedToWindow() {
        Logger.enter();
        super.onAttachedToWindow();
        setInteractive(false);
        setFullscreen(true);
        setScreenBright(true);
        init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.enter();
        super.onConfigurationChanged(newConfig);
        // The old timer must stop before init replaces the views, or a pending tick could animate
        // views that are gone. The new timer starts a full DELAY_TIME later, and only with items.
        StaticMethods.stopTimer(m_timer);
        init();
        if (!m_alAllNews.isEmpty()) {
            m_timer = new Timer("DreamTimer", true);
            m_timer.schedule(new ChangeNewsTask(), DELAY_TIME, DELAY_TIME);
        }
    }

    /**
     * Runs on the timer thread every DELAY_TIME; only the index wrap happens there, and all view
     * work is posted to the main handler.
     */
    private class ChangeNewsTask extends TimerTask {

        @Override
        public void run() {
            Logger.enter();
            // The wrap is done here, before the posted Runnable reads and advances the index on
            // the main thread.
            checkAndResetCounter();
            m_handler.post(new Runnable() {

                @Override
                public void run() {
                    // Fresh 1 s fades on each tick; each one is shared by a slot's container and
                    // its image view, so both fade together.
                    AlphaAnimation alphaIn = new AlphaAnimation(0.0f, 1.0f);
                    alphaIn.setDuration(ANIMATION_TIME);
                    AlphaAnimation alphaOut = new AlphaAnimation(1.0f, 0.0f);
                    alphaOut.setDuration(ANIMATION_TIME);
                    // Reads the next item and advances the index; the wrap done on the timer
                    // thread keeps the index within the list.
                    News news = m_alAllNews.get(m_aiCurrentIndex.getAndIncrement());
                    // alternate between the top and bottom slot, each cross-fading between its two views
                    if (m_aiCounter.getAndIncrement() % 2 == 0) {
                        // TopOne not being visible marks it as the spare copy: the item goes into
                        // TopOne, TopTwo fades out and TopOne fades in. Otherwise the item goes
                        // into TopTwo and the roles swap, so the two copies trade places on every
                        // top tick.
                        if (m_rlTopOne.getVisibility() != View.VISIBLE) {
                            m_tvTextTopOne.setText(news.getMessage());
                            handleRSS(news, m_tvHeaderTopOne);
                            handleTimeStamp(news, m_tvTimestampTopOne);
                            if (news.getImageUrls() == null)
                                Picasso.with(SlitteApp.getAppContext()).load(R.drawable.background).centerCrop().resize(RESIZE_VALUE, RESIZE_VALUE).into(m_ivImageTopOne);
                            else
                                Picasso.with(SlitteApp.getAppContext()).load(news.getImageUrls().get(0).getURL()).centerCrop().resize(RESIZE_VALUE, RESIZE_VALUE).error(R.drawable.background).into(m_ivImageTopOne);
                            // Fade-out runs from 4000 to 5000 ms and fade-in from 4250 to 5250 ms
                            // after posting, so the new content is set about four seconds before
                            // anything visibly changes.
                            alphaOut.setStartOffset(BASE_ANIMATION_DELAY);
                            alphaIn.setStartOffset(BASE_ANIMATION_DELAY + 250);
                            alphaOut.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The faded copy is marked INVISIBLE here, and the next top
                                    // tick's visibility check reads this to pick which copy to
                                    // refill.
                                    m_rlTopTwo.setVisibility(View.INVISIBLE);
                                    m_ivImageTopTwo.setVisibility(View.INVISIBLE);
                                }
                            });
                            alphaIn.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // The incoming copy becomes VISIBLE when its fade-in starts,
                                    // so the alpha change can be seen.
                                    m_rlTopOne.setVisibility(View.VISIBLE);
                                    m_ivImageTopOne.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            // Both animations start together; their start offsets, not this call
                            // order, set when each fade runs.
                            m_rlTopTwo.startAnimation(alphaOut);
                            m_ivImageTopTwo.startAnimation(alphaOut);
                            m_rlTopOne.startAnimation(alphaIn);
                            m_ivImageTopOne.startAnimation(alphaIn);
                        }
                        else {
                            // Mirror of the branch above, with TopTwo as the incoming copy and
                            // TopOne faded out and hidden.
                            m_tvTextTopTwo.setText(news.getMessage());
                            handleRSS(news, m_tvHeaderTopTwo);
                            handleTimeStamp(news, m_tvTimestampTopTwo);
                            if (news.getImageUrls() == null)
                                Picasso.with(SlitteApp.getAppContext()).load(R.drawable.background).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().into(m_ivImageTopTwo);
                            else
                                Picasso.with(SlitteApp.getAppContext()).load(news.getImageUrls().get(0).getURL()).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().error(R.drawable.background).into(m_ivImageTopTwo);
                            // Here the fade-in starts at 4000 ms and the fade-out at 4250 ms, the
                            // reverse of the other branch; in both branches the copies overlap for
                            // 750 ms.
                            alphaIn.setStartOffset(BASE_ANIMATION_DELAY);
                            alphaOut.setStartOffset(BASE_ANIMATION_DELAY + 250);
                            alphaOut.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Hiding TopOne here makes the next top tick refill TopOne.
                                    m_rlTopOne.setVisibility(View.INVISIBLE);
                                    m_ivImageTopOne.setVisibility(View.INVISIBLE);
                                }
                            });
                            alphaIn.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // TopTwo becomes visible as its fade-in begins.
                                    m_rlTopTwo.setVisibility(View.VISIBLE);
                                    m_ivImageTopTwo.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            m_rlTopTwo.startAnimation(alphaIn);
                            m_ivImageTopTwo.startAnimation(alphaIn);
                            m_rlTopOne.startAnimation(alphaOut);
                            m_ivImageTopOne.startAnimation(alphaOut);
                        }
                    }
                    else {
                        // Same scheme as the top slot, using the BottomOne and BottomTwo copies.
                        if (m_rlBottomOne.getVisibility() != View.VISIBLE) {
                            m_tvTextBottomOne.setText(news.getMessage());
                            handleRSS(news, m_tvHeaderBottomOne);
                            handleTimeStamp(news, m_tvTimestampBottomOne);
                            if (news.getImageUrls() == null)
                                Picasso.with(SlitteApp.getAppContext()).load(R.drawable.background).centerCrop().resize(RESIZE_VALUE, RESIZE_VALUE).into(m_ivImageBottomOne);
                            else
                                Picasso.with(SlitteApp.getAppContext()).load(news.getImageUrls().get(0).getURL()).centerCrop().resize(RESIZE_VALUE, RESIZE_VALUE).error(R.drawable.background).into(m_ivImageBottomOne);
                            // Same timing as the matching top branch: fade-out at 4000 ms, fade-in
                            // 250 ms later.
                            alphaOut.setStartOffset(BASE_ANIMATION_DELAY);
                            alphaIn.setStartOffset(BASE_ANIMATION_DELAY + 250);
                            alphaOut.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // As for the top slot, this INVISIBLE state steers the next
                                    // bottom tick's choice of copy.
                                    m_rlBottomTwo.setVisibility(View.INVISIBLE);
                                    m_ivImageBottomTwo.setVisibility(View.INVISIBLE);
                                }
                            });
                            alphaIn.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    m_rlBottomOne.setVisibility(View.VISIBLE);
                                    m_ivImageBottomOne.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            m_rlBottomTwo.startAnimation(alphaOut);
                            m_ivImageBottomTwo.startAnimation(alphaOut);
                            m_rlBottomOne.startAnimation(alphaIn);
                            m_ivImageBottomOne.startAnimation(alphaIn);
                        }
                        else {
                            // BottomOne is visible, so BottomTwo takes the item and fades in while
                            // BottomOne fades out.
                            m_tvTextBottomTwo.setText(news.getMessage());
                            handleRSS(news, m_tvHeaderBottomTwo);
                            handleTimeStamp(news, m_tvTimestampBottomTwo);
                            if (news.getImageUrls() == null)
                                Picasso.with(SlitteApp.getAppContext()).load(R.drawable.background).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().into(m_ivImageBottomTwo);
                            else
                                Picasso.with(SlitteApp.getAppContext()).load(news.getImageUrls().get(0).getURL()).resize(RESIZE_VALUE, RESIZE_VALUE).centerCrop().error(R.drawable.background).into(m_ivImageBottomTwo);
                            // Fade-in first and fade-out 250 ms later, as in the matching top
                            // branch.
                            alphaIn.setStartOffset(BASE_ANIMATION_DELAY);
                            alphaOut.setStartOffset(BASE_ANIMATION_DELAY + 250);
                            alphaOut.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // Once BottomOne is hidden, the next bottom tick refills it.
                                    m_rlBottomOne.setVisibility(View.INVISIBLE);
                                    m_ivImageBottomOne.setVisibility(View.INVISIBLE);
                                }
                            });
                            alphaIn.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation animation) {
                                    // BottomTwo becomes visible as its fade-in begins.
                                    m_rlBottomTwo.setVisibility(View.VISIBLE);
                                    m_ivImageBottomTwo.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                }
                            });
                            m_rlBottomTwo.startAnimation(alphaIn);
                            m_ivImageBottomTwo.startAnimation(alphaIn);
                            m_rlBottomOne.startAnimation(alphaOut);
                            m_ivImageBottomOne.startAnimation(alphaOut);
                        }
                    }
                }
            });
        }
    }
}
