package onboarding.presenter;

import c00.d_2;

public final class SingletonFactory implements d_2<OnboardingPresenterImpl> {
    @Override
    public OnboardingPresenterImpl get() {
        return newInstance();
    }

    /**
     * Created on the first getInstance() call; the JVM initializes it once. Presenters from get()
     * are still new each time.
     */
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
