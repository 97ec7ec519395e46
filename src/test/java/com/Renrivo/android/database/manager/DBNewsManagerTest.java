/*
 * This Robolectric test writes 21 ticker rows straight into DBNewsManager's database field. It
 * then checks that getTickerForContentProvider(20) returns them newest first, capped at the limit,
 * with the image URLs parsed from JSON.
 */
package com.Renrivo.android.database.manager;

import static org.junit.Assert.assertEquals;

import com.Renrivo.android.slitte.data.model.News;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBNewsManagerTest
{
    @After
    public void tearDown()
    {
        DBTabsManager.getInstance().close();
    }

    @Test
    public void tickerIsNewestFirstAndLimited()
    {
        DBNewsManager manager = DBNewsManager.getInstance();
        manager.open();
        // This inserts rows m0 to m20 with the loop index as the ordering value. Only m20 carries
        // a JSON image list, so the first result must expose the URL "u".
        for (int i = 0; i <= 20; i++)
            manager.database.execSQL("INSERT INTO ticker VALUES (1, null, ?, ?, ?)", new Object[] { "m" + i, i, i == 20 ? "[\"u\"]" : null });
        List<News> news = manager.getTickerForContentProvider(20);
        // The limit of 20 drops exactly one row, the oldest (m0), which is why the last entry is
        // m1.
        assertEquals(20, news.size());
        assertEquals("m20 u m1", news.get(0).getMessage() + " " + news.get(0).getImageUrls().get(0).getURL() + " " + news.get(19).getMessage());
    }
}
