/*
 * Result payload wrapping passenger data, which may be null.
 */
package app.passenger

import app.results.ResultPayload
import tgf.core.options.domain.entity.passenger.PassengerData

class PassengerDataHolder(
    val passengerData: PassengerData?
) : ResultPayload
