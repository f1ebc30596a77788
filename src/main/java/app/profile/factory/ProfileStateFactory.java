package app.profile.factory;

import app.chat.storage.ChatFilesStorage;
import app.download.FileDownloader;
import app.httpclient.HttpClient2;

import settings.ClientSettings;

import uz.d_2;
import uz.i_2;

/**
 * Builds a new OKKChatRepository from four providers. Nothing is cached, so every call to get
 * yields a fresh repository with freshly resolved dependencies.
 */
public final class ProfileStateFactory implements d_2<OKKChatRepository> {
  private final i_2<HttpClient2> stateProvider;

  private final i_2<FileDownloader> cacheProvider;

  private final i_2<ChatFilesStorage> clockProvider;

  private final i_2<ClientSettings> tracerProvider;

  private ProfileStateFactory(
      i_2<HttpClient2> stateProvider,
      i_2<FileDownloader> cacheProvider,
      i_2<ChatFilesStorage> clockProvider,
      i_2<ClientSettings> tracerProvider) {
    this.stateProvider = stateProvider;
    this.cacheProvider = cacheProvider;
    this.clockProvider = clockProvider;
    this.tracerProvider = tracerProvider;
  }

  public static ProfileStateFactory create(
      i_2<HttpClient2> stateProvider,
      i_2<FileDownloader> cacheProvider,
      i_2<ChatFilesStorage> clockProvider,
      i_2<ClientSettings> tracerProvider) {
    // The constructor is private, so this is the only way to obtain the factory. Providers are
    // stored as given and are not resolved until get is called.
    return new ProfileStateFactory(stateProvider, cacheProvider, clockProvider, tracerProvider);
  }

  public static OKKChatRepository newInstance(HttpClient2 httpClient2, FileDownloader fileDownloader, ChatFilesStorage chatFilesStorage, ClientSettings clientSettings) {
    return new OKKChatRepository(httpClient2, fileDownloader, chatFilesStorage, clientSettings);
  }

  @Override
  public OKKChatRepository get() {
    // Provider order must match the constructor of OKKChatRepository; the field names do not
    // describe the types they hold, so follow the types.
    return newInstance(stateProvider.get(), cacheProvider.get(), clockProvider.get(), tracerProvider.get());
  }
}
