/*
 * Data-less singleton ScreenAction; its identity alone distinguishes it from other actions.
 */
package app.teldezo

object ArSingletonA: app.ui.mvvm.ScreenAction
