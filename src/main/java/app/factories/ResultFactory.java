/*
 * Supplies RatingDialogNavigatorImpl objects, which need no arguments. Every get or create makes a
 * new navigator, and getInstance returns the one factory that the nested holder class creates when
 * it is first loaded.
 */
package app.factories;

import dagger.internal.Factory;

public final class ResultFactory implements Factory<RatingDialogNavigatorImpl> {
  @Override
  public RatingDialogNavigatorImpl get() {
    return ResultFactory.create();
  }

  public static ResultFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static RatingDialogNavigatorImpl create() {
    return new RatingDialogNavigatorImpl();
  }

  private static final class InstanceHolder {
    static final ResultFactory INSTANCE = new ResultFactory();
  }
}
