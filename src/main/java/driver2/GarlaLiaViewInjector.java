package driver2;

import com.zennomex.presentation.chat.driver.view.GarlaLiaFragment;

import app.garlalia.presenter.GarlaLiaPresenter;

public final class GarlaLiaViewInjector {
    /**
     * Writes the fragment's presenter field, which must stay public across packages.
     */
    public static void injectChatState(GarlaLiaFragment instance, GarlaLiaPresenter chatState) {
        instance.presenter = chatState;
    }
}
