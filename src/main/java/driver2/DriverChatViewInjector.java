/*
 * Assigns the given DriverChatPresenter to the driver chat fragment's presenter field, the field
 * injection that fragment needs.
 */
package driver2;

import com.zennomex.presentation.chat.driver.view.DriverChatFragment;

import app.garlalia.presenter.DriverChatPresenter;

public final class DriverChatViewInjector {
    public static void injectChatState(DriverChatFragment instance, DriverChatPresenter chatState) {
        instance.presenter = chatState;
    }
}
