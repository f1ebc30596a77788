/*
 * Singleton camera command with no parameters, so one shared instance serves every use.
 */
package app.map2

object CameraUpdateCancel : CameraUpdate2()
