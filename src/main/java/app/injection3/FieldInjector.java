/*
 * Four static setters that fill an add-card fragment's analytics, feature router, presenter and
 * navigator fields. The parameter names differ from the fields they fill, so the types decide
 * which field each setter writes.
 */
package app.injection3;

import app.core.resources.ResourceProvider;
import navigation.FlowNavigator;
import payment.analytics.AddCardAnalytics;
import web.view.WebScreenView;

public final class FieldInjector {
  public static void injectMessenger(AddCardFragment fragment, AddCardAnalytics repository) {
    fragment.analytics = repository;
  }

  public static void injectRouter(AddCardFragment fragment, FlowNavigator featureRouter) {
    fragment.featureRouter = featureRouter;
  }

  public static void injectCoordinator(AddCardFragment fragment, WebScreenView presenter) {
    fragment.presenter = presenter;
  }

  public static void injectResources(AddCardFragment fragment, ResourceProvider navigator) {
    fragment.navigator = navigator;
  }
}
