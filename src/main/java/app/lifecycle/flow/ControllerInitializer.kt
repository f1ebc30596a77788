/*
 * Registers the held ViewController through ViewController.setController when initialize runs.
 */
package app.lifecycle.flow

internal class ControllerInitializer(private val controller: ViewController) {
	fun initialize() {
		ViewController.setController(controller)
	}
}
