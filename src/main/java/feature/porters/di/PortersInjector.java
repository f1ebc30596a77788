/*
 * Assigns the provider to the dialog fragment's viewModelProvider field so the fragment can create
 * its PortersViewModel later; null is not checked.
 */
package feature.porters.di;

import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel;
import javax.inject.Provider;

public final class PortersInjector {
   public static void injectViewModelProvider(PortersDialogFragment fragment, Provider<PortersViewModel> viewModelProvider) {
      fragment.viewModelProvider = viewModelProvider;
   }
}
