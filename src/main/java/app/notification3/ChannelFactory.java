/*
 * Wraps the Android NotificationChannel constructor so callers can make a channel from an id, a
 * display name and an importance level.
 */
package app.notification3;

import android.app.NotificationChannel;

public final class ChannelFactory {

    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

}
