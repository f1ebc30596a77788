package porters;

import javax.inject.Provider;

import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel;

public final class PortersFragmentInjector {
    /**
     * Stores the Provider holder itself, not a PortersViewModel instance.
     */
    public static void injectViewModel(PortersBottomSheetFragment instance, Provider<PortersViewModel> viewModelProvider) {
        instance.viewModelProvider = viewModelProvider;
    }
}
