/*
 * Groups car entries with lists of default ETA results keyed by integer.
 */
package app.eta.model

class NearestCarsEta(
    val nearestCars: List<NearestCar>,
    val defaultEta: Map<Int, List<EtaResult>>
)
