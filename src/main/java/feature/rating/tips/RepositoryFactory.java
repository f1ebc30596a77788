package feature.rating.tips;

import c00.d_2;
import c00.i_2;

import app.rating.TipItemsBuilder;

/**
 * Builds TipsSelectionMapperImpl from a TipItemsBuilder, not a repository.
 */
public final class RepositoryFactory implements d_2<TipsSelectionMapperImpl> {
  private final i_2<TipItemsBuilder> sourceProvider;

  private RepositoryFactory(i_2<TipItemsBuilder> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  public static RepositoryFactory create(i_2<TipItemsBuilder> sourceProvider) {
    return new RepositoryFactory(sourceProvider);
  }

  public static TipsSelectionMapperImpl newInstance(TipItemsBuilder source) {
    return new TipsSelectionMapperImpl(source);
  }

  @Override
  public TipsSelectionMapperImpl get() {
    // Each call fetches the builder and constructs a new mapper.
    return newInstance(sourceProvider.get());
  }
}
