/*
 * Turns colon-delimited push strings into typed order events, returning null instead of throwing
 * for malformed or unknown input. parseSignal splits off the text before the first colon to pick a
 * family: "1" passes the remaining colon-separated fields to parseEventArgs, "2" yields an
 * authorization change and "3" an activation change. parseEventArgs resolves the first field with
 * OrderSignal.findByInternalId and reads the rest by position for that type, wrapping the payload
 * in Region. Numbers go through the *OrNull parsers, so a non-numeric field counts as absent.
 */
package app.signal2

import order.push.AccelerationNewOffer
import order.push.ActivationState
import order.push.ActivationStateChanged
import order.push.AuctionOrderChanged
import order.push.AuthorizationStateChanged
import order.push.DriverLocation2
import order.push.GruzOrderTimerStateChanged
import order.push.NewDriverMessage
import order.push.ConnectionEvent as OrderEventState
import order.push.OrderOfferedToDriver
import order.push.PushSignalType as OrderSignal
import order.push.OrderChanged as OrdersState
import order.push.PaidWaitingStateChanged
import order.push.WrappedOrderEvent as Region
import tgf.core.common.map.LatLng

class OrderEventParser {
  /**
   * args[0] is the type id and later items are positional fields; null for an empty list, an
   * unknown id or missing required fields.
   */
  private fun parseEventArgs(
    args: List<String>,
  ): Region? {
    if (args.isEmpty()) {
      return null
    }

    val eventTypeString = args[0]

    val orderSignal = OrderSignal.findByInternalId(eventTypeString)

    if (orderSignal == null) {
      return null
    }

    // With only the type id present this is null, so every ?. lookup below yields null and each
    // branch returns null or drops optional fields.
    val eventArgs = if (args.size > 1) {
      args.subList(
        fromIndex = 1,
        toIndex = args.size,
      )
    } else null


    return when (orderSignal) {

      // Position 0 (required) is the order id; positions 1, 2 and 3 feed updateVersion,
      // internalOrderStatus and internalCarStatus and may be missing.
      OrderSignal.ORDER_HAS_CHANGED -> {
        val id = eventArgs?.getOrNull(0)?.toLongOrNull()
        val refreshAfterSeconds = eventArgs?.getOrNull(1)?.toLongOrNull()
        val serverTimeSeconds =
          eventArgs?.getOrNull(2)?.toIntOrNull()
        // A value of -1 is treated like a missing one: "...:-1" gives internalCarStatus null.
        val micros = eventArgs?.getOrNull(3)?.toIntOrNull()
          .takeIf { it != -1 }

        if (id != null) {
          Region(
            OrdersState(
              orderId = id,
              updateVersion = refreshAfterSeconds,
              internalOrderStatus = serverTimeSeconds,
              internalCarStatus = micros,
            )
          )
        } else {
          null
        }
      }

      // Fields come in groups of six: id, an ignored item, latitude, longitude, base latitude,
      // base longitude. The first group with id, latitude and longitude wins; a trailing group of
      // fewer than six items is never evaluated.
      OrderSignal.DRIVER_LOCATION_CHANGED -> {
        if (eventArgs != null) {
          var idRaw: String? = null
          var latitudeRaw: String? = null
          var longitudeRaw: String? = null
          var baseLatitudeRaw: String? = null
          var baseLongitudeRaw: String? = null

          var posPhase = 0

          for (item in eventArgs) {
            when (posPhase) {
              0 -> idRaw = item
              1 -> { /* Unknown value, document if it becomes known */
              }

              2 -> latitudeRaw = item
              3 -> longitudeRaw = item
              4 -> baseLatitudeRaw = item
              5 -> baseLongitudeRaw = item
            }
            // posPhase stays in 0..5, so this fires after the sixth item of each group.
            if ((posPhase + 1) % 6 == 0) {
              // Coordinates are integers scaled by 1E6: "55751244" becomes 55.751244. Values
              // outside Int range parse to null and the group is skipped.
              val latitude = latitudeRaw?.toIntOrNull()?.div(1E6)
              val longitude = longitudeRaw?.toIntOrNull()?.div(1E6)
              val baseLatitude = baseLatitudeRaw?.toIntOrNull()?.div(1E6)
              val baseLongitude = baseLongitudeRaw?.toIntOrNull()?.div(1E6)
              val id = idRaw?.toLongOrNull()

              if (id != null && latitude != null && longitude != null) {
                val accelerationLocation = LatLng(latitude, longitude)
                // The base location is optional; without both parts prevLocation is null.
                val baseLocation = if (baseLatitude != null && baseLongitude != null) {
                  LatLng(baseLatitude, baseLongitude)
                } else null

                return Region(
                  DriverLocation2(
                    orderId = id,
                    location = accelerationLocation,
                    prevLocation = baseLocation,
                  )
                )
              }
              // Reset to -1 here and incremented below, so the next item starts at position 0.
              posPhase = -1
            }
            posPhase++
          }
        }
        // Reached when there are no fields or no group has a valid id and position.
        null
      }

      // All four fields are required; a colon inside the message text splits it, and items after
      // position 3 are ignored.
      OrderSignal.NEW_MESSAGE_FROM_DRIVER -> {

        val id = eventArgs?.getOrNull(0)?.toLongOrNull()
        val driverId = eventArgs?.getOrNull(1)?.toIntOrNull()
        val messageId = eventArgs?.getOrNull(2)?.toLongOrNull()
        val messageText = eventArgs?.getOrNull(3)

        if (id != null && driverId != null && messageId != null && messageText != null) {
          Region(
            NewDriverMessage(
              orderId = id,
              type = driverId,
              mid = messageId,
              data = messageText,
            )
          )

        } else {
          null
        }
      }

      OrderSignal.AUCTION_ORDER_CHANGED -> {
        // Kept as the raw string, not parsed as a number, so any present value is accepted.
        val id = eventArgs?.getOrNull(0)

        if (id != null) {
          Region(
            AuctionOrderChanged(
              orderId = id,
            )
          )
        } else {
          null
        }
      }

      OrderSignal.PAID_WAITING_STATE_CHANGED -> {
        // This branch and the next two take one required numeric order id and differ only in the
        // payload type.
        val id = eventArgs?.getOrNull(0)?.toLongOrNull()

        if (id != null) {
          Region(
            PaidWaitingStateChanged(
              orderId = id,
            )
          )
        } else {
          null
        }
      }

      OrderSignal.GRUZ_ORDER_TIMER_STATE_CHANGED -> {
        val id = eventArgs?.getOrNull(0)?.toLongOrNull()

        if (id != null) {
          Region(
            GruzOrderTimerStateChanged(
              orderId = id,
            )
          )
        } else {
          null
        }
      }

      OrderSignal.BOOST_ORDER_NEW_OFFER -> {
        val id = eventArgs?.getOrNull(0)?.toLongOrNull()

        if (id != null) {
          Region(
            AccelerationNewOffer(
              orderId = id,
            )
          )
        } else {
          null
        }
      }

      // Order id and position 2 are required; position 1 falls back to 0 when missing or
      // non-numeric. Coordinates here are plain decimals, not scaled by 1E6, and the location is
      // set only when both parse.
      OrderSignal.ORDER_OFFERED_TO_DRIVER -> {
        val orderId = eventArgs?.getOrNull(0)?.toLongOrNull()
        val offerId = eventArgs?.getOrNull(1)?.toIntOrNull()
        val id = eventArgs?.getOrNull(2)
        val latitude = eventArgs?.getOrNull(3)?.toDoubleOrNull()
        val longitude = eventArgs?.getOrNull(4)?.toDoubleOrNull()
        val position = if (latitude != null && longitude != null) {
          LatLng(
            latitude = latitude,
            longitude = longitude,
          )
        } else null

        if (orderId != null && id != null) {
          Region(
            OrderOfferedToDriver(
              orderId = orderId,
              orderUpdateVersion = offerId ?: 0,
              driverId = id,
              driverLocation = position,
            )
          )
        } else {
          null
        }
      }
    }

  }

  /**
   * A signal with no colon returns null.
   */
  fun parseSignal(signal: String): OrderEventState? {
    val firstColonIndex = signal.indexOf(":")
    if (firstColonIndex != -1) {
      var signalType: String = signal.substring(0 until firstColonIndex)
      // The colon index is always below the length, so this is the text after the first colon,
      // empty for "2:".
      val fUnusedRight =
        if (signal.length >= firstColonIndex + 1)
          signal.substring(
            startIndex = firstColonIndex + 1,
            endIndex = signal.length
          )
        else
          ""

      return when (signalType) {
        "1" -> {
          val args = fUnusedRight.split(":")
          parseEventArgs(args)
        }

        "2" -> {
          // Needs a second colon: "2:1" yields null. Only "0" means unauthorized, keeping the rest
          // as the code, so "2:0:abc" gives code "abc"; any other flag is authorized with an empty
          // code.
          val authChangedColonIndex = fUnusedRight.indexOf(":")
          if (authChangedColonIndex != -1) {
            val isAuthPostfix = fUnusedRight.substring(0 until authChangedColonIndex)

            if (isAuthPostfix == "0") {

              AuthorizationStateChanged(
                authorized = false,

                code = if (fUnusedRight.length >= authChangedColonIndex + 1)
                  fUnusedRight.substring(
                    startIndex = authChangedColonIndex + 1,
                    endIndex = fUnusedRight.length
                  )

                else ""
              )
            } else {
              AuthorizationStateChanged(
                authorized = true,
                code = "",
              )
            }
          } else {
            null
          }
        }

        "3" -> {

          // split always returns at least one item, so the emptiness check never fails; the type
          // and state are required, the third item is optional.
          val list = fUnusedRight.split(":")

          if (list.isNotEmpty()) {

            val orderType = list.getOrNull(0)
            val activationStateRaw = list.getOrNull(1)
            val requisitesId = list.getOrNull(2)

            if (orderType != null && activationStateRaw != null) {

              // Only "1" means ON; any other value, including an empty one, is OFF.
              val activationState = if (activationStateRaw == "1") ActivationState.ON
              else ActivationState.OFF

              // Uses the same lookup as family "1"; an unknown type yields null.
              val signal = OrderSignal.findByInternalId(orderType)

              if (signal != null)
                ActivationStateChanged(
                  signal = signal,
                  state = activationState,
                  dopArgument = requisitesId,
                )
              else
                null

            } else {
              null
            }

          } else {
            null
          }
        }

        else -> null
      }
    }
    return null
  }
}
