package app.analytics2

import preparing.SolbeDorCalculation

class RatingAnalytics {
    fun logTariffAction(actionType: String, tariffId: Int?, tariffIds: MutableSet<Int>, calculation: SolbeDorCalculation?) {
        return
    }

    fun logOpenedFrom(openedFrom: String, calculation: SolbeDorCalculation?) {
        return
    }
}
