/*
 * Creates a new RatingReasonsBuilder with the no-argument constructor on each get call. All of
 * these come through a single factory object held in a nested holder class.
 */
package app.factory.models;

import dagger.internal.Factory;

public final class ConfigFactory implements Factory<RatingReasonsBuilder> {
  @Override
  public RatingReasonsBuilder get() {
    return newInstance();
  }

  public static ConfigFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static RatingReasonsBuilder newInstance() {
    return new RatingReasonsBuilder();
  }

  private static final class SingletonHolder {
    static final ConfigFactory INSTANCE = new ConfigFactory();
  }
}
