package com.Renrivo.android.slitte.utils.events;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app's two Otto buses; both take posts from any thread and deliver on the posting thread.
 */
public class EventBus
{
    private static final Bus INSTANCE = new Bus(ThreadEnforcer.ANY);

    private static final Bus NOTIFICATION_INSTANCE = new Bus(ThreadEnforcer.ANY, "notification");

    public static Bus getInstance()
    {
        return INSTANCE;
    }

    public static Bus getNotificationInstance()
    {
        return NOTIFICATION_INSTANCE;
    }
}
