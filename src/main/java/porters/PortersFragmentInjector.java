package porters;

import p10.a_2;

import com.zennomex.presentation.main.mainfragment.porters.viewmodel.PortersViewModel;

public final class PortersFragmentInjector {
    /**
     * Stores the a_2 holder itself, not a PortersViewModel instance.
     */
    public static void injectViewModel(PortersBottomSheetFragment instance, a_2<PortersViewModel> viewModelProvider) {
        instance.viewModelProvider = viewModelProvider;
    }
}
