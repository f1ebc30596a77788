/*
 * Wraps SmsRetriever.getClient so that an SMS Retriever client for a given Context is available
 * from the module's companion.
 */
package factory

import android.content.Context
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient

abstract class SmsRetrieverModule {

    companion object {
        fun provideSmsRetrieverClient(context: Context): SmsRetrieverClient {

            return SmsRetriever.getClient(context)
        }
    }
}
