package app.rating2;

import androidx.lifecycle.SavedStateHandle;

import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel;

import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

/**
 * Adapts OrderFinishDependencies to OrderFinishScreen, so the caller supplies the SavedStateHandle argument at
 * creation time and the other dependencies come from providers.
 */
public final class OrderFinishViewModelFactory implements OrderFinishScreen {
  private final OrderFinishDependencies delegate;

  OrderFinishViewModelFactory(OrderFinishDependencies delegate) {
    this.delegate = delegate;
  }

  public static Provider<OrderFinishScreen> create(OrderFinishDependencies delegate) {
    // The factory is wrapped by InstanceFactory.create and returned as an Provider, so callers receive a provider of the
    // screen rather than the factory itself.
    return InstanceFactory.create(new OrderFinishViewModelFactory(delegate));
  }

  @Override
  public OrderFinishViewModel create(SavedStateHandle firstParam) {

    return delegate.createViewModel(firstParam);
  }
}
