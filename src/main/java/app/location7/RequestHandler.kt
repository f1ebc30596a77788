/*
 * Suspends while handling a RequestBatch and returns a LocationResult2 for it.
 */
package app.location7

interface RequestHandler {
    suspend fun execute(request: RequestBatch): LocationResult2
}
