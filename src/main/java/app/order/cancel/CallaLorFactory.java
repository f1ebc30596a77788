/*
 * Dagger factory that feeds a router, a cancel-order interactor and a resource provider, in that
 * order, into CancelOrderReasonsPresenterImpl. create stores the providers, get resolves them, and
 * newInstance holds the constructor call.
 */
package app.order.cancel;

import com.zennomex.presentation.ordercanceled.reasons.presenter.CancelOrderReasonsPresenterImpl;

import app.core3.ResourceProvider;
import app.order.tracking.CancelOrderInteractor;
import app.router.ResultRouter;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Builds a new CancelOrderReasonsPresenterImpl on every get(); the field names do not match the types
 * they hold.
 */
public final class CancelOrderReasonsFactory implements Factory<CancelOrderReasonsPresenterImpl> {
  private final Provider<ResultRouter> presenterProvider;

  private final Provider<CancelOrderInteractor> reasonsProvider;

  private final Provider<ResourceProvider> userProvider;

  private CancelOrderReasonsFactory(Provider<ResultRouter> presenterProvider,
      Provider<CancelOrderInteractor> reasonsProvider, Provider<ResourceProvider> userProvider) {
    this.presenterProvider = presenterProvider;
    this.reasonsProvider = reasonsProvider;
    this.userProvider = userProvider;
  }

  @Override
  public CancelOrderReasonsPresenterImpl get() {
    // Providers are resolved left to right; if one throws, no presenter is built and the later
    // providers are not called.
    return newInstance(presenterProvider.get(), reasonsProvider.get(), userProvider.get());
  }

  /**
   * Stores the providers as given, without null checks, so a null provider fails only when get
   * runs.
   */
  public static CancelOrderReasonsFactory create(Provider<ResultRouter> presenterProvider,
      Provider<CancelOrderInteractor> reasonsProvider, Provider<ResourceProvider> userProvider) {
    return new CancelOrderReasonsFactory(presenterProvider, reasonsProvider, userProvider);
  }

  /**
   * Usable without providers when the three values are already at hand; get routes through it too.
   */
  public static CancelOrderReasonsPresenterImpl newInstance(ResultRouter presenterProvider,
      CancelOrderInteractor reasonsProvider, ResourceProvider userProvider) {
    return new CancelOrderReasonsPresenterImpl(presenterProvider, reasonsProvider, userProvider);
  }
}
