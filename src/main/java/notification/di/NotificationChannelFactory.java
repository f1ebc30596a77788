package notification.di;

import android.app.NotificationChannel;

/**
 * Создает нотификашка канал.
 */
public final class NotificationChannelFactory {

    /**
     * Создает {@link NotificationChannel}.
     *
     * @return NotificationChannel
     */
    public static NotificationChannel create(String id, CharSequence name, int importance) {
        // NotificationChannel exists only from API 26, so callers must check the SDK level before
        // calling this.
        return new NotificationChannel(id, name, importance);
    }
}
