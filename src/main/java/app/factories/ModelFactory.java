/*
 * Creates DefaultTipsAndRatingIntentFactory objects with no dependencies. Each get or create call
 * returns a new object. The factory itself is a single instance held in a nested class that the
 * JVM initializes on first access.
 */
package app.factories;

import dagger.internal.Factory;

public final class ModelFactory implements Factory<DefaultTipsAndRatingIntentFactory> {
  @Override
  public DefaultTipsAndRatingIntentFactory get() {
    return ModelFactory.create();
  }

  public static ModelFactory getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static DefaultTipsAndRatingIntentFactory create() {
    return new DefaultTipsAndRatingIntentFactory();
  }

  private static final class InstanceHolder {
    static final ModelFactory INSTANCE = new ModelFactory();
  }
}
