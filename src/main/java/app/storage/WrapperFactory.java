/*
 * Dagger factory that layers an InAppUpdateRejectionStore over InAppUpdatePrefs: get() resolves
 * the prefs through sourceProvider and passes them to the store's constructor, creating a new
 * store on each call.
 */
package app.storage;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WrapperFactory implements Factory<InAppUpdateRejectionStore> {
  private final Provider<InAppUpdatePrefs> sourceProvider;

  private WrapperFactory(Provider<InAppUpdatePrefs> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static WrapperFactory create(Provider<InAppUpdatePrefs> sourceProvider) {
    return new WrapperFactory(sourceProvider);
  }

  public static InAppUpdateRejectionStore newInstance(InAppUpdatePrefs source) {
    return new InAppUpdateRejectionStore(source);
  }

  @Override
  public InAppUpdateRejectionStore get() {
    return newInstance(sourceProvider.get());
  }
}
