/*
 * Builds OKKChatRepository through Dagger's Factory interface: create keeps four providers, and
 * each get resolves them in field order and passes them to newInstance, which calls the repository
 * constructor in that same order.
 */
package app.profile.factory;

import app.chat.storage.ChatFilesStorage;
import app.download.FileDownloader;
import network.httpclient.HttpClient;

import settings.ClientSettings;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProfileStateFactory implements Factory<OKKChatRepository> {
  /**
   * Supplies the HttpClient, received as httpClient2.
   */
  private final Provider<HttpClient> stateProvider;

  /**
   * cacheProvider supplies the FileDownloader, and clockProvider, below, supplies the
   * ChatFilesStorage.
   */
  private final Provider<FileDownloader> cacheProvider;

  private final Provider<ChatFilesStorage> clockProvider;

  /**
   * Supplies the ClientSettings, the last constructor argument.
   */
  private final Provider<ClientSettings> tracerProvider;

  private ProfileStateFactory(
      Provider<HttpClient> stateProvider,
      Provider<FileDownloader> cacheProvider,
      Provider<ChatFilesStorage> clockProvider,
      Provider<ClientSettings> tracerProvider) {
    this.stateProvider = stateProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.tracerProvider = tracerProvider;
  }

  public static ProfileStateFactory create(
      Provider<HttpClient> stateProvider,
      Provider<FileDownloader> cacheProvider,
      Provider<ChatFilesStorage> clockProvider,
      Provider<ClientSettings> tracerProvider) {
    return new ProfileStateFactory(stateProvider, cacheProvider, clockProvider, tracerProvider);
  }

  public static OKKChatRepository newInstance(HttpClient httpClient2, FileDownloader fileDownloader, ChatFilesStorage chatFilesStorage, ClientSettings clientSettings) {
    return new OKKChatRepository(httpClient2, fileDownloader, chatFilesStorage, clientSettings);
  }

  /**
   * If a provider throws, the later ones are not called and no repository is built.
   */
  @Override
  public OKKChatRepository get() {
    return newInstance(stateProvider.get(), cacheProvider.get(), clockProvider.get(), tracerProvider.get());
  }
}
