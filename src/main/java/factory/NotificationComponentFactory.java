/*
 * Fills the fields of a NotificationHandleActivity from an AppDependencies object: builder()
 * returns a new factory, create() checks the dependencies and wraps them, and
 * injectNotificationHandler() reads five values from them and hands each to a
 * NotificationHandleInjectors setter.
 */
package factory;

import app.notification3.NotificationHandleInjectors;
import com.zennomex.notification.NotificationHandleActivity;
import dagger.internal.Preconditions;

public final class NotificationComponentFactory {
  public static NotificationComponent.Factory builder() {
    return new ComponentBuilder();
  }

  private static final class ComponentBuilder implements NotificationComponent.Factory {
    @Override
    public NotificationComponent create(AppDependencies deps) {
      // A null argument fails here, at creation, instead of at the first injection.
      Preconditions.checkNotNull(deps);
      return new NotificationComponentImpl(deps);
    }
  }

  private static final class NotificationComponentImpl implements factory.NotificationComponent {
    private final NotificationComponentImpl component = this;

    private final AppDependencies dependencies;

    NotificationComponentImpl(AppDependencies dependencies) {
      this.dependencies = dependencies;
    }

    /**
     * Each setter receives the getter on its own line, whatever the names suggest, read fresh on
     * every injection; a null getter result throws NullPointerException after the earlier setters
     * have run, leaving the activity partly filled.
     */
    private NotificationHandleActivity injectActivity(NotificationHandleActivity instance) {
      NotificationHandleInjectors.setLogger(instance, Preconditions.checkNotNullFromComponent(dependencies.getErrorReporter()));
      NotificationHandleInjectors.setPreferences(instance, Preconditions.checkNotNullFromComponent(dependencies.getOrderRepository()));
      NotificationHandleInjectors.setNavigator(instance, Preconditions.checkNotNullFromComponent(dependencies.getDeviceInfo()));
      NotificationHandleInjectors.setRouter(instance, Preconditions.checkNotNullFromComponent(dependencies.getConnectivity()));
      NotificationHandleInjectors.setAnalytics(instance, Preconditions.checkNotNullFromComponent(dependencies.appPrefs()));
      return instance;
    }

    @Override
    public void injectNotificationHandler(NotificationHandleActivity activity) {
      injectActivity(activity);
    }
  }
}
