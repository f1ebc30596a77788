/*
 * Compares two tariff request arguments and returns the set of ChangeType groups whose fields
 * differ. Arguments of different runtime classes count as changed in every way. Truck-specific
 * fields are compared only when both sides are truck requests. Bonuses are checked for every pair
 * of the same class.
 */
package app.orders.diff

import app.tariff.PriceRequest as TariffArguments
import app.tariff.TruckPriceRequest as TruckTariffArguments

object OrderDiff {

	enum class ChangeType {

		POINTS,
		DATE,
		DATE_TYPE,
		CITY,
		PAYMENT,
		PROMO,
		OPTIONS,
		TRUCK_RENT_TIME,
		TRUCK_OPTIONS,
		BONUSES

	}

	fun TariffArguments.diff(other: TariffArguments): Set<ChangeType> {
		val result = HashSet<ChangeType>()
		// For example, a plain request against a truck request returns all ten values, truck ones
		// included.
		if (this::class != other::class) {
			result.addAll(ChangeType.values())
			return result
		}

		if (points != other.points) {
			result.add(ChangeType.POINTS)
		}

		if (cityId != other.cityId) {
			result.add(ChangeType.CITY)
		}

		if (paymentFirst != other.paymentFirst || paymentSecond != other.paymentSecond) {
			result.add(ChangeType.PAYMENT)
		}

		if (promoCodeNumber != other.promoCodeNumber) {
			result.add(ChangeType.PROMO)
		}

		if (optionIds != other.optionIds) {
			result.add(ChangeType.OPTIONS)
		}

		if (nearTime != other.nearTime) {
			result.add(ChangeType.DATE_TYPE)
		}

		// Compared by epoch milliseconds, so two Calendars at the same instant count as equal even
		// if their zones differ.
		if (date.timeInMillis != other.date.timeInMillis) {
			result.add(ChangeType.DATE)
		}

		if (this is TruckTariffArguments && other is TruckTariffArguments) {
			if (this.rentTimeMinutes != other.rentTimeMinutes) {
				result.add(ChangeType.TRUCK_RENT_TIME)
			}

			if (this.moversType != other.moversType || this.moversCount != other.moversCount || this.passengersCount != other.passengersCount || this.calculateTariffIds != other.calculateTariffIds) {
				result.add(ChangeType.TRUCK_OPTIONS)
			}
		}

		if (this.bonuses != other.bonuses) {
			result.add(ChangeType.BONUSES)
		}

		return result
	}

}
