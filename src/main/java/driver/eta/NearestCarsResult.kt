/*
 * Holds nearby cars and integer-keyed tariff ETA lists, with no status or error.
 */
package driver.eta

class NearestCarsResult(val nearestCars: List<NearestCar>, val defaultEta: Map<Int, List<TariffEta>>)
