/*
 * Pairs a count with the ServiceMode it applies to.
 */
package app.options

import payments.ServiceMode

class TypedCount(val count: Int, val type: ServiceMode)
