/*
 * Data-less singleton ScreenAction; its identity alone distinguishes it from other actions.
 */
package app.teldezo

object ArSingletonB: app.ui.mvvm.ScreenAction
