// Stand-in for the Cicerone 7 navigation library (com.github.terrakok:cicerone, not served by Maven Central):
// routers turn navigation calls into commands for the navigator holder of their Cicerone.
package com.github.terrakok.cicerone

abstract class BaseRouter {
    internal val commandBuffer = CommandBuffer()

    protected fun executeCommands(vararg commands: Command) {
        commandBuffer.executeCommands(commands)
    }
}

open class Router : BaseRouter() {
    @JvmOverloads
    fun navigateTo(screen: Screen, clearContainer: Boolean = true) {
        executeCommands(Forward(screen, clearContainer))
    }

    fun newRootScreen(screen: Screen) {
        executeCommands(BackTo(null), Replace(screen))
    }

    /**
     * Clears the stack, makes the first screen the root and opens the others above it.
     */
    fun newRootChain(vararg screens: Screen) {
        val commands = screens.mapIndexed<Screen, Command> { index, screen ->
            if (index == 0) Replace(screen) else Forward(screen)
        }
        executeCommands(BackTo(null), *commands.toTypedArray())
    }

    fun replaceScreen(screen: Screen) {
        executeCommands(Replace(screen))
    }

    fun backTo(screen: Screen?) {
        executeCommands(BackTo(screen))
    }

    fun exit() {
        executeCommands(Back())
    }
}
