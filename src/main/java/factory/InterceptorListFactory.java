/*
 * Wraps the ScheduledOrderViewModel from the provider into a list of StatefulViewModel by way of
 * ScheduledOrdersModule; the view model is fetched and the module called again on every get().
 */
package factory;

import app.calnetix.ScheduledOrderViewModel;
import app.ui.mvvm.StatefulViewModel;
import java.util.List;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class InterceptorListFactory implements Factory<List<StatefulViewModel<?>>> {
  private final Provider<ScheduledOrderViewModel> provider;

  private InterceptorListFactory(Provider<ScheduledOrderViewModel> provider) {
    this.provider = provider;
  }

  @Override
  public List<StatefulViewModel<?>> get() {
    return provideInterceptorList(provider.get());
  }

  public static InterceptorListFactory create(Provider<ScheduledOrderViewModel> provider) {
    return new InterceptorListFactory(provider);
  }

  public static List<StatefulViewModel<?>> provideInterceptorList(
      ScheduledOrderViewModel provider) {
    // Only a null list is rejected, with NullPointerException; an empty list passes the check
    // unchanged.
    return Preconditions.checkNotNullFromProvides(ScheduledOrdersModule.Companion.provideViewModels(provider));
  }
}
