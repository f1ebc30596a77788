/*
 * A Dagger factory that takes a Reducer from its provider and wraps it in a new ScenarioReducer on
 * every get, so callers never share an instance.
 */
package spay.sdk.internal

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

class ReducerProvider(
    module: ReducerModule,
    val reducerProvider: Provider<Reducer>
) : Factory<ScenarioReducer> {
    override fun get(): ScenarioReducer {
        val reducer = reducerProvider.get()
        return Preconditions.checkNotNullFromProvides(ScenarioReducer(reducer))
    }
}
