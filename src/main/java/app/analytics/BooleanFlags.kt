/*
 * Exposes toFlag() under the name toFlagString for analytics parameters.
 */
package app.analytics

internal fun Boolean?.toFlagString() = toFlag()
