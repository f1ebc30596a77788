package app.di.storage;

import core.location.di.RelevantTipMapper;

import uz.d_2;
import uz.i_2;

/**
 * Supplies a TipsSectionProviderImpl built around a RelevantTipMapper.
 */
public final class StorageFactory implements d_2<TipsSectionProviderImpl> {
  private final i_2<RelevantTipMapper> relevantTipMapper;

  private StorageFactory(i_2<RelevantTipMapper> relevantTipMapper) {
    this.relevantTipMapper = relevantTipMapper;
  }

  public static StorageFactory create(i_2<RelevantTipMapper> relevantTipMapper) {
    return new StorageFactory(relevantTipMapper);
  }

  public static TipsSectionProviderImpl provide(RelevantTipMapper relevantTipMapper) {
    return new TipsSectionProviderImpl(relevantTipMapper);
  }

  @Override
  public TipsSectionProviderImpl get() {
    // Resolves the mapper on each call and returns a new provider every time.
    return provide(this.relevantTipMapper.get());
  }
}
