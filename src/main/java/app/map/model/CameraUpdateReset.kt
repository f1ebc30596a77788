/*
 * Stateless singleton CameraUpdate2 command with one shared instance and no data.
 */
package app.map.model

object CameraUpdateReset : CameraUpdate2()
