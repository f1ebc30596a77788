// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// a router turns navigation calls into commands for the navigator holder of its Cicerone.
package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

public abstract class BaseRouter {
    final CommandBuffer commandBuffer = new CommandBuffer();

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
