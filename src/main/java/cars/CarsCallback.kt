package cars

/**
 * Receives the drawn cars' positions from app.arrivaltime.CarsController (at most every 500 ms).
 */
interface CarsCallback {
    fun onCarMoved(driverId: String, latitude: Double, longitude: Double)
}
