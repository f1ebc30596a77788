// Stand-in for the Cicerone 5 navigation library (ru.terrakok.cicerone, not served by Maven Central):
// the place where the resumed activity sets its navigator.
package ru.terrakok.cicerone;

public interface NavigatorHolder {
    void setNavigator(Navigator navigator);

    void removeNavigator();
}
