/*
 * Dagger factory that wraps the Context from the injected provider in a new SdkContextServices on
 * each get call, checked non-null before returning.
 */
package app.lifecycle.flow

import android.content.Context
import dagger.internal.Factory
import dagger.internal.Preconditions

class ContextBoundProvider(
    contextModule: ContextModule,
    private val contextProvider: Factory<Context>
) : Factory<SdkContextServices> {
    override fun get(): SdkContextServices {
        val context = contextProvider.get()
        return Preconditions.checkNotNullFromProvides(SdkContextServices(context))
    }
}
