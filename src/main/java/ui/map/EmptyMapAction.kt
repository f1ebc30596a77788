/*
 * Singleton MapAction with no fields, so every use shares one instance.
 */
package ui.map

object EmptyMapAction : MapAction()
