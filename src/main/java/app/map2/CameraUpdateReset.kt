/*
 * Parameterless singleton camera command, told apart from the cancel command only by its type.
 */
package app.map2

object CameraUpdateReset : CameraUpdate2()
