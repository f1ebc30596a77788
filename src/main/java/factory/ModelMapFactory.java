/*
 * Builds the map from state class to SubstateRenderer for a MainFragmentBinding out of one
 * ScheduledOrderPanelRenderer, by way of ScheduledOrdersModule. Each get() resolves the renderer
 * from its provider and calls the module again, keeping nothing between calls.
 */
package factory;

import app.binding.MainFragmentBinding;
import app.calnetix.ScheduledOrderPanelRenderer;
import app.ui.mvvm.SubstateRenderer;
import java.util.Map;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ModelMapFactory implements Factory<Map<Class<Object>, SubstateRenderer<Object, MainFragmentBinding>>> {
  private final Provider<ScheduledOrderPanelRenderer> provider;

  private ModelMapFactory(Provider<ScheduledOrderPanelRenderer> provider) {
    this.provider = provider;
  }

  @Override
  public Map<Class<Object>, SubstateRenderer<Object, MainFragmentBinding>> get() {
    return provideModelMap(provider.get());
  }

  public static ModelMapFactory create(Provider<ScheduledOrderPanelRenderer> provider) {
    return new ModelMapFactory(provider);
  }

  public static Map<Class<Object>, SubstateRenderer<Object, MainFragmentBinding>> provideModelMap(
      ScheduledOrderPanelRenderer provider) {
    // Only null is rejected, with NullPointerException; an empty map is returned as it is.
    return Preconditions.checkNotNullFromProvides(ScheduledOrdersModule.Companion.provideRenderers(provider));
  }
}
