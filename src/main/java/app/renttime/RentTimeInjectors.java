/*
 * Static member-injection helpers that set a ResourceProvider and a RentTimeViewModel provider on
 * fields of a RentTimeFragment, one field per method.
 */
package app.renttime;

import com.zennomex.presentation.main.mainfragment.renttime.viewmodel.RentTimeViewModel;

import javax.inject.Provider;

import app.core.resources.ResourceProvider;
import app.renttime.ui.RentTimeFragment;

public final class RentTimeInjectors {
    public static void injectResourceUtils(RentTimeFragment rentTimeFragment, ResourceProvider resourceProvider) {
        rentTimeFragment.resourceUtils = resourceProvider;
    }

    public static void injectViewModelProvider(RentTimeFragment rentTimeFragment, Provider<RentTimeViewModel> provider) {
        // Stores the provider itself rather than a view model, so the fragment decides when to
        // call it.
        rentTimeFragment.viewModelProvider = provider;
    }
}
