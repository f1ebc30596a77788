/*
 * Produces a new AppNotificationDefaults on each get call. create always returns the same
 * stateless factory, and the JVM initializes it on the first access to the nested holder.
 */
package app.factory.models;

import dagger.internal.Factory;

public final class ModelFactory implements Factory<AppNotificationDefaults> {
  @Override
  public AppNotificationDefaults get() {
    return newInstance();
  }

  public static ModelFactory create() {
    return SingletonHolder.INSTANCE;
  }

  public static AppNotificationDefaults newInstance() {
    return new AppNotificationDefaults();
  }

  private static final class SingletonHolder {
    static final ModelFactory INSTANCE = new ModelFactory();
  }
}
