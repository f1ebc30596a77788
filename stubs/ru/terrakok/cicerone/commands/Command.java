// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// one navigation step.
package ru.terrakok.cicerone.commands;

public interface Command {
}
