/*
 * Supplies a TooltipManager from the static ModuleFactory.createContent. It has no dependencies,
 * so it stores no state, and each get calls createContent again.
 */
package app.di.component;

import tooltip.TooltipManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModuleProvider implements Factory<TooltipManager> {

    @Override
    public TooltipManager get() {
        return provide();
    }

    public static TooltipManager provide() {
        // The ModuleFactory.createContent() result passes through Preconditions.checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(ModuleFactory.createContent());
    }
}
