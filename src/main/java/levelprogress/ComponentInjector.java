/*
 * Sets the ResourceProvider field of a LevelProgressView for an injection component.
 */
package levelprogress;

import app.core.resources.ResourceProvider;

public final class ComponentInjector {
  public static void injectStore(LevelProgressView component, ResourceProvider store) {
    component.store = store;
  }
}
