/*
 * Caches one PaymentsComponent2, built on the first getComponent call. Later calls ignore their
 * argument until clearComponent drops the cache.
 */
package app.payment.di

object PaymentsComponentHolder {

    private var component: PaymentsComponent2? = null

    fun getComponent(dependencies: PaymentDependencies): PaymentsComponent2 =
        component ?: PaymentsComponent
            .factory()
            .create(dependencies)
            .also{
                component = it
            }

    fun clearComponent() {
        component = null
    }
}
