/*
 * Supplies a PromoInteractor by asking a PersonalAccountFactory to build one from a
 * PersonalAccountInteractor, a PromoRepository and a PhoneNumberCache. get() takes the three
 * collaborators from their providers on every call and passes them, together with the held
 * factory, to the static combine. combine can also be called directly with ready instances.
 * Nothing is cached, so each get() returns whatever create produces for fresh provider values.
 */
package app.di.data;

import app.context.factory.PhoneNumberCache;
import app.family.PersonalAccountInteractor;
import app.di.root.PromoRepository;
import promo.interactor.PromoInteractor;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ResultFactory implements Factory<PromoInteractor> {
    /**
     * Held as a plain instance rather than a Provider, so this one object builds every
     * PromoInteractor this factory returns.
     */
    private final PersonalAccountFactory personalAccountFactory;
    private final Provider<PersonalAccountInteractor> graphProvider;
    private final Provider<PromoRepository> contextProvider;
    private final Provider<PhoneNumberCache> strategyProvider;

    private ResultFactory(
            PersonalAccountFactory personalAccountFactory,
            Provider<PersonalAccountInteractor> graphProvider,
            Provider<PromoRepository> contextProvider,
            Provider<PhoneNumberCache> strategyProvider) {
        this.personalAccountFactory = personalAccountFactory;
        this.graphProvider = graphProvider;
        this.contextProvider = contextProvider;
        this.strategyProvider = strategyProvider;
    }

    public static ResultFactory create(
            PersonalAccountFactory personalAccountFactory,
            Provider<PersonalAccountInteractor> graphProvider,
            Provider<PromoRepository> contextProvider,
            Provider<PhoneNumberCache> strategyProvider) {
        return new ResultFactory(personalAccountFactory, graphProvider, contextProvider, strategyProvider);
    }

    public static PromoInteractor combine(
            PersonalAccountFactory personalAccountFactory,
            PersonalAccountInteractor personalAccountInteractor,
            PromoRepository promoRepository,
            PhoneNumberCache phoneNumberCache) {
        // checkNotNullFromProvides throws if create returns null, so callers never receive a null
        // interactor from here.
        return Preconditions.checkNotNullFromProvides(personalAccountFactory.create(personalAccountInteractor, promoRepository, phoneNumberCache));
    }

    @Override
    public PromoInteractor get() {
        return combine(personalAccountFactory, graphProvider.get(), contextProvider.get(), strategyProvider.get());
    }
}
