/*
 * Factory for OnboardingPresenterImpl, which needs no dependencies. getInstance returns one shared
 * factory, while get and newInstance build a new presenter on each call.
 */
package onboarding.presenter;

import dagger.internal.Factory;

public final class SingletonFactory implements Factory<OnboardingPresenterImpl> {
    @Override
    public OnboardingPresenterImpl get() {
        return newInstance();
    }

    private static final class SingletonHolder {
        static final SingletonFactory instance = new SingletonFactory();
    }

    public static SingletonFactory getInstance() {
        return SingletonHolder.instance;
    }

    public static OnboardingPresenterImpl newInstance() {
        return new OnboardingPresenterImpl();
    }
}
