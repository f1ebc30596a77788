/*
 * Builds the NotificationHandleInjector component. factory() returns a Factory whose create checks
 * the AppDependencies argument for null and wraps it; the injector then fills
 * NotificationHandleActivity's fields from that argument's getters on each inject call.
 */
package injection;

import app.injection4.AppDependencies;
import app.injection4.NotificationHandleInjector;
import com.zennomex.notification.NotificationHandleActivity;

import dagger.internal.Preconditions;

/**
 * The notification action screen's component (NotificationHandleInjector) as Dagger generates it; the tree held no
 * generated copy. Each injected field of NotificationHandleActivity comes from the AppDependencies getter of its type.
 */
public final class DaggerNotificationHandleInjector {
  private DaggerNotificationHandleInjector() {
  }

  public static NotificationHandleInjector.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements NotificationHandleInjector.Factory {
    @Override
    public NotificationHandleInjector create(AppDependencies dependencies) {
      // A null dependencies argument fails here, when the component is created, rather than later
      // when the activity is injected.
      Preconditions.checkNotNull(dependencies);
      return new NotificationHandleInjectorImpl(dependencies);
    }
  }

  private static final class NotificationHandleInjectorImpl implements NotificationHandleInjector {
    private final AppDependencies dependencies;

    NotificationHandleInjectorImpl(AppDependencies dependencies) {
      this.dependencies = dependencies;
    }

    @Override
    public void injectNotificationHandleActivity(NotificationHandleActivity target) {
      // Each getter is called again on every injection, so the activity gets whatever it returns
      // at that moment. A null result throws and stops the injection after the earlier fields are
      // already set.
      target.helper = Preconditions.checkNotNullFromComponent(dependencies.getAuthStorage());
      target.appUtils = Preconditions.checkNotNullFromComponent(dependencies.getSessionProvider());
      target.orderActions = Preconditions.checkNotNullFromComponent(dependencies.getDispatchers());
      target.callUtils = Preconditions.checkNotNullFromComponent(dependencies.getConnectivity());
      target.appPrefs = Preconditions.checkNotNullFromComponent(dependencies.appPrefs());
    }
  }
}
