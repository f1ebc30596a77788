package passenger

import tgf.core.options.domain.entity.passenger.PassengerData
import app.results.ResultData as ResultListener

/**
 * Wraps PassengerData as a ResultListener; passengerData is the instance it was given (null when
 * the passenger was removed).
 */
class PassengerHolder(val passengerData: PassengerData?) : ResultListener
