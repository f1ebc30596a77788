package app.rating.notifications;

import dagger.internal.Factory;

/**
 * Dagger's factory form for NotificationDefaults (component.di.ComponentFactoryHolder hands it to the
 * tips view model factory); every get() makes a new instance.
 */
public final class RatingNotificationsFactory implements Factory<NotificationDefaults> {

  private static final class InstanceHolder {
    static final RatingNotificationsFactory INSTANCE = new RatingNotificationsFactory();
  }

  public static RatingNotificationsFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static NotificationDefaults newInstance() {
    return new NotificationDefaults();
  }

  @Override
  public NotificationDefaults get() {
    return newInstance();
  }
}
