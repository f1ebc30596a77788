/*
 * create returns a new NotificationViewProvider for the given Context, exposed only as
 * ViewProvider.
 */
package storage

import android.content.Context
import notification.NotificationViewProvider
import provider.ViewProvider

abstract class StorageProvider {

    companion object {

        fun create(context: Context): ViewProvider =
            NotificationViewProvider(context)
    }
}
