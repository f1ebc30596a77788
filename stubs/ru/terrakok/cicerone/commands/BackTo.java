// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// goes back to the screen, or to the root when it is null.
package ru.terrakok.cicerone.commands;

import ru.terrakok.cicerone.Screen;

public class BackTo implements Command {
    private final Screen screen;

    public BackTo(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }
}
