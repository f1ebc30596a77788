/*
 * Keeps one payments component per process: the first getComponent call builds it, later calls
 * ignore their argument, and reset drops it so the next call builds a new one.
 */
package app.payments.di2

object PaymentsComponentHolder {

    private var cachedComponent: PaymentsComponent2? = null

    fun getComponent(dependencies: PaymentsDependencies): PaymentsComponent2 {
        return cachedComponent ?: PaymentsComponent.createFactory().create(dependencies).also {
            cachedComponent = it
        }
    }

    fun reset() {
        cachedComponent = null
    }
}
