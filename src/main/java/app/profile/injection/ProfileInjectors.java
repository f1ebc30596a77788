/*
 * Static setters that assign an UpdateDependencies and an ExternalLinkOpener into the matching
 * fields of a ProfileComponent, overwriting any earlier value.
 */
package app.profile.injection;

import app.core3.ExternalLinkOpener;

public final class ProfileInjectors {
    public static void injectUpdateDependencies(ProfileComponent component, UpdateDependencies value) {
        component.updateDependencies = value;
    }

    public static void injectExternalLinkOpener(ProfileComponent component, ExternalLinkOpener value) {
        component.externalLinkOpener = value;
    }
}
