/*
 * Checks that JsonPushBaseModel keeps the very JSONObject passed to its constructor; an anonymous
 * subclass copies the m_json field into a field the test can read.
 */
package com.Renrivo.android.slitte.json.push;

import static org.junit.Assert.assertSame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushModelTest
{
    @Test
    public void pushModelIsBuiltFromPushJson() throws Exception
    {
        JSONObject json = new JSONObject("{\"T\":\"1\",\"index\":2,\"aps\":{\"alert\":\"Hallo\"}}");
        assertSame(json, new JsonPushBaseModel(json)
        {
            // Field initializers run after the superclass constructor, so m_json has already been
            // set when it is copied.
            JSONObject m_kept = m_json;
        }.m_kept);
    }
}
