/*
 * Creates an environment on each call and returns its source value when enabled, otherwise -1.
 */
package app.signal;

/**
 * Получение скора
 */
public final class ScoreImpl implements ScoreSource {

    @Override
    public int getScore() {
        EnvironmentImpl environment = (EnvironmentImpl) Environments.create();
        return environment.isEnabled() ? environment.getSource().getValue() : -1;
    }
}
