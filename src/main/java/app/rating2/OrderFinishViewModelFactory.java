package app.rating2;

import androidx.lifecycle.e0_2;

import com.zennomex.feature.rating.presentation.mvvm.orderfinish.OrderFinishViewModel;

import uz.e_2;
import uz.i_2;

/**
 * Adapts OrderFinishDependencies to OrderFinishScreen, so the caller supplies the e0_2 argument at
 * creation time and the other dependencies come from providers.
 */
public final class OrderFinishViewModelFactory implements OrderFinishScreen {
  private final OrderFinishDependencies delegate;

  OrderFinishViewModelFactory(OrderFinishDependencies delegate) {
    this.delegate = delegate;
  }

  public static i_2<OrderFinishScreen> create(OrderFinishDependencies delegate) {
    // The factory is wrapped by e_2.a and returned as an i_2, so callers receive a provider of the
    // screen rather than the factory itself.
    return e_2.a(new OrderFinishViewModelFactory(delegate));
  }

  @Override
  public OrderFinishViewModel create(e0_2 firstParam) {

    return delegate.createViewModel(firstParam);
  }
}
