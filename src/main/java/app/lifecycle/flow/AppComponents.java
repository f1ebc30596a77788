/*
 * Wires a dependency graph from six modules and an Android Context and exposes four providers.
 * Each factory is built after the ones it takes, so the statements follow the chain: settings and
 * services sources, pipeline source, stage, result, bridge, then contactsRepo. DoubleCheck
 * wrappers create their value on the first get() and return that same instance afterwards, so
 * contactsRepo and searchProvider share one pageStore.
 */
package app.lifecycle.flow;

import android.content.Context;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

import dagger.internal.Provider;

public final class AppComponents {
    public final Provider contactsRepo;
    public final Provider searchProvider;
    public final Provider pageStore;
    public final Factory contextProvider;

    public AppComponents(SupportModule supportModule, BridgeModule bridgeModule, StoreModule storeModule, PipelineModule pipelineModule, SettingsModule settingsModule, ServicesModule servicesModule, Context context) {
        // InstanceFactory hands back the given context on every get; it feeds both supportContext
        // and pageStore.
        this.contextProvider = InstanceFactory.create(context);
        Provider supportContext = DoubleCheck.provider(new SupportContextFactory(supportModule, this.contextProvider));
        this.pageStore = DoubleCheck.provider(new PageStoreFactory(supportModule, this.contextProvider, supportContext));
        SettingsSourceFactory settingsSource = new SettingsSourceFactory(settingsModule);
        ServicesSourceFactory servicesSource = new ServicesSourceFactory(servicesModule);
        // settingsSource, servicesSource and settingsOptions are passed unwrapped. Every other
        // factory is wrapped with DoubleCheck.
        Provider pipelineSource = DoubleCheck.provider(new PipelineSourceFactory(pipelineModule, settingsSource, servicesSource));
        SettingsOptionsFactory settingsOptions = new SettingsOptionsFactory(settingsModule);
        Provider pipelineStage = DoubleCheck.provider(new PipelineStageFactory(pipelineModule, pipelineSource, settingsOptions));
        Provider pipelineResult = DoubleCheck.provider(new PipelineResultFactory(pipelineModule, pipelineStage));
        Provider bridge = DoubleCheck.provider(new BridgeFactory(bridgeModule, pipelineResult));
        // contactsRepo combines the shared pageStore with the bridge at the end of the pipeline
        // chain.
        this.contactsRepo = DoubleCheck.provider(new ContactsRepoFactory(storeModule, this.pageStore, bridge));
        this.searchProvider = DoubleCheck.provider(new SearchProviderFactory(storeModule, this.pageStore));
    }
}
