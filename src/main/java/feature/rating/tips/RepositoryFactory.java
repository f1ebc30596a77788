/*
 * Supplies TipsSelectionMapperImpl instances to the dependency graph. create keeps a
 * TipItemsBuilder provider, and each get asks it for a builder and passes it to newInstance, which
 * calls the constructor, so each call yields a new mapper.
 */
package feature.rating.tips;

import dagger.internal.Factory;
import dagger.internal.Provider;

import app.rating.TipItemsBuilder;

public final class RepositoryFactory implements Factory<TipsSelectionMapperImpl> {
  private final Provider<TipItemsBuilder> sourceProvider;

  private RepositoryFactory(Provider<TipItemsBuilder> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static RepositoryFactory create(Provider<TipItemsBuilder> sourceProvider) {
    return new RepositoryFactory(sourceProvider);
  }

  public static TipsSelectionMapperImpl newInstance(TipItemsBuilder source) {
    return new TipsSelectionMapperImpl(source);
  }

  @Override
  public TipsSelectionMapperImpl get() {
    return newInstance(sourceProvider.get());
  }
}
