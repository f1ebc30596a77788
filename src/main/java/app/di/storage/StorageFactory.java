/*
 * Builds TipsSectionProviderImpl objects around a RelevantTipMapper. create() stores the mapper's
 * Provider handle; get() resolves it each time and passes it through provide(), so every call
 * returns a newly constructed tips section provider.
 */
package app.di.storage;

import core.location.di.RelevantTipMapper;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class StorageFactory implements Factory<TipsSectionProviderImpl> {
  private final Provider<RelevantTipMapper> relevantTipMapper;

  private StorageFactory(Provider<RelevantTipMapper> relevantTipMapper) {
    this.relevantTipMapper = relevantTipMapper;
  }

  public static StorageFactory create(Provider<RelevantTipMapper> relevantTipMapper) {
    return new StorageFactory(relevantTipMapper);
  }

  public static TipsSectionProviderImpl provide(RelevantTipMapper relevantTipMapper) {
    return new TipsSectionProviderImpl(relevantTipMapper);
  }

  @Override
  public TipsSectionProviderImpl get() {
    return provide(this.relevantTipMapper.get());
  }
}
