package passenger

import tgf.core.options.domain.entity.passenger.PassengerData
import results.ResultListener

/**
 * Wraps PassengerData as a ResultListener; getPassengerData returns the instance it was given.
 */
class PassengerHolder(private val passengerData: PassengerData) : ResultListener {

    fun getPassengerData() = passengerData
}
