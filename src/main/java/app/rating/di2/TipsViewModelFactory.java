/*
 * Builds TipsViewModel objects whose SavedStateHandle is known only at creation time, while the
 * other five dependencies come from providers fixed at construction. Unlike the other factories
 * here, it does not implement Factory. Callers go through createViewModel(owner), which resolves
 * the five providers and passes them, after the handle, to createInstance(). TipsViewModelProvider
 * in this document wraps it for injection.
 */
package app.rating.di2;

import androidx.lifecycle.SavedStateHandle;

import app.core.resources.ResourceProvider;
import app.order.interactor.OrderTipsInteractor;
import app.rating.notifications.NotificationDefaults;
import dagger.internal.Provider;

import com.zennomex.feature.rating.presentation.mvvm.tips.TipsViewModel;

import feature.rating.tips.TipsSelectionMapper;
import text.format.ApiErrorMessages;

public final class TipsViewModelFactory {
  private final Provider<TipsSelectionMapper> settingsProvider;

  private final Provider<OrderTipsInteractor> repositoryProvider;

  private final Provider<NotificationDefaults> trackerProvider;

  private final Provider<ResourceProvider> clockProvider;

  private final Provider<ApiErrorMessages> ratingProvider;

  private TipsViewModelFactory(
      Provider<TipsSelectionMapper> settingsProvider,
      Provider<OrderTipsInteractor> repositoryProvider,
      Provider<NotificationDefaults> trackerProvider,
      Provider<ResourceProvider> clockProvider,
      Provider<ApiErrorMessages> ratingProvider) {
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
    this.trackerProvider = trackerProvider;
    this.clockProvider = clockProvider;
    this.ratingProvider = ratingProvider;
  }

  public static TipsViewModelFactory create(
      Provider<TipsSelectionMapper> settingsProvider,
      Provider<OrderTipsInteractor> repositoryProvider,
      Provider<NotificationDefaults> trackerProvider,
      Provider<ResourceProvider> clockProvider,
      Provider<ApiErrorMessages> ratingProvider) {
    return new TipsViewModelFactory(settingsProvider, repositoryProvider, trackerProvider, clockProvider, ratingProvider);
  }

  /**
   * The handle is the first constructor argument, and the remaining five follow the field order.
   */
  public static TipsViewModel createInstance(
      SavedStateHandle owner,
      TipsSelectionMapper settings,
      OrderTipsInteractor repository,
      NotificationDefaults tracker,
      ResourceProvider clock,
      ApiErrorMessages rating) {
    return new TipsViewModel(owner, settings, repository, tracker, clock, rating);
  }

  /**
   * Each call resolves all five providers again and constructs a new view model, so two calls with
   * the same handle still give two view models.
   */
  public TipsViewModel createViewModel(SavedStateHandle owner) {
    return createInstance(owner, settingsProvider.get(), repositoryProvider.get(), trackerProvider.get(), clockProvider.get(), ratingProvider.get());
  }
}
