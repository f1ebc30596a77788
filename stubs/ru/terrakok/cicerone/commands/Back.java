// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// closes the current screen.
package ru.terrakok.cicerone.commands;

public class Back implements Command {
}
