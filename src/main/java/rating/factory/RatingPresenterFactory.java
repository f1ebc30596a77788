/*
 * Dagger factory that builds a new CommentPresenterImpl from a ResultRouter on each get call;
 * create stores the provider, and it is resolved only at that point.
 */
package rating.factory;

import com.zennomex.feature.rating.presentation.mvvm.comment.CommentPresenterImpl;

import app.navigation.ResultRouter;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RatingPresenterFactory implements Factory<CommentPresenterImpl> {
  private final Provider<ResultRouter> commentRepository;

  private RatingPresenterFactory(Provider<ResultRouter> commentRepository) {
    this.commentRepository = commentRepository;
  }

  @Override
  public CommentPresenterImpl get() {
    return newInstance(commentRepository.get());
  }

  public static RatingPresenterFactory create(Provider<ResultRouter> commentRepository) {
    return new RatingPresenterFactory(commentRepository);
  }

  /**
   * The router is the only dependency and is passed straight to the presenter constructor.
   */
  public static CommentPresenterImpl newInstance(ResultRouter commentRepository) {
    return new CommentPresenterImpl(commentRepository);
  }
}
