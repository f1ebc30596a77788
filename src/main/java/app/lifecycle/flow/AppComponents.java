package app.lifecycle.flow;

import android.content.Context;

import inject.CachingProvider;
import inject.Factory;
import inject.Providers;

import provision.Provider;

public final class AppComponents {
    public final Provider contactsRepo;
    public final Provider searchProvider;
    public final Provider pageStore;
    public final Factory contextProvider;

    public AppComponents(SupportModule supportModule, BridgeModule bridgeModule, StoreModule storeModule, PipelineModule pipelineModule, SettingsModule settingsModule, ServicesModule servicesModule, Context context) {
        // Built first because the support context and the page store both take it.
        this.contextProvider = Providers.instance(context);
        // The statements follow dependency order: each factory takes providers created above it.
        // Moving a line below the line that uses it breaks that wiring.
        Provider supportContext = CachingProvider.wrap(new SupportContextFactory(supportModule, this.contextProvider));
        this.pageStore = CachingProvider.wrap(new PageStoreFactory(supportModule, this.contextProvider, supportContext));
        SettingsSourceFactory settingsSource = new SettingsSourceFactory(settingsModule);
        ServicesSourceFactory servicesSource = new ServicesSourceFactory(servicesModule);
        // settingsSource, servicesSource and settingsOptions are passed unwrapped. Every other
        // factory is wrapped with CachingProvider.
        Provider pipelineSource = CachingProvider.wrap(new PipelineSourceFactory(pipelineModule, settingsSource, servicesSource));
        SettingsOptionsFactory settingsOptions = new SettingsOptionsFactory(settingsModule);
        Provider pipelineStage = CachingProvider.wrap(new PipelineStageFactory(pipelineModule, pipelineSource, settingsOptions));
        Provider pipelineResult = CachingProvider.wrap(new PipelineResultFactory(pipelineModule, pipelineStage));
        Provider bridge = CachingProvider.wrap(new BridgeFactory(bridgeModule, pipelineResult));
        // Reaches the whole pipeline chain through bridge. pageStore is also shared with
        // searchProvider.
        this.contactsRepo = CachingProvider.wrap(new ContactsRepoFactory(storeModule, this.pageStore, bridge));
        this.searchProvider = CachingProvider.wrap(new SearchProviderFactory(storeModule, this.pageStore));
    }
}
