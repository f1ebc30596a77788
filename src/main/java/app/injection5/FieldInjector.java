/*
 * Assigns a StoreNavigator and a RemoveConfirmPresenter directly into the fields of a
 * RemoveConfirmDialog, one static setter per field, with no null checks.
 */
package app.injection5;

import app.core.resources.StoreNavigator;

public final class FieldInjector {
    public static void injectUiUtils(RemoveConfirmDialog instance, StoreNavigator uiUtils) {
        instance.uiUtils = uiUtils;
    }

    public static void injectPresenter(RemoveConfirmDialog instance, RemoveConfirmPresenter presenter) {
        instance.presenter = presenter;
    }
}
