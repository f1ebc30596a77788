/*
 * Pairs a Status2 with a LocationStates snapshot that is kept private.
 */
package location.availability

import app.order.status.Status2

class ServiceCheckResult(val status: Status2, private val states: LocationStates)
