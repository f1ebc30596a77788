package app.di.component;

import app.tooltip2.TooltipManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for TooltipManager with no dependencies.
 */
public final class ModuleProvider implements Factory<TooltipManager> {

    @Override
    public TooltipManager get() {
        return provide();
    }

    public static TooltipManager provide() {
        // The ModuleFactory.create() result passes through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(ModuleFactory.create());
    }
}
