/*
 * Suspending contract that checks location-service availability for a built request.
 */
package location.availability

interface ServiceCheckInteractor {
    suspend fun checkAvailability(request: ServiceCheckRequest): ServiceCheckResult
}
