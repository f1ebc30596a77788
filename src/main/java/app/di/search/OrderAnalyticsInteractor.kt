/*
 * Entry points for conditionally reporting truck consultations, abandoned orderings and leads.
 */
package app.di.search

interface OrderAnalyticsInteractor {
    fun addTruckConsultationIfNeed()
    fun addCancelToOrderingIfNeed()
    fun addLeadAIfNeed()
}
