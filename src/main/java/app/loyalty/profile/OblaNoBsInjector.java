package app.loyalty.profile;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;

/**
 * Same as the OblaNoFragment2 variant but for OblaNoFragment; the provider is kept
 * unresolved.
 */
public final class OblaNoBsInjector {
    public static void setViewModel(OblaNoFragment fragment, dagger.internal.Provider<LoyaltyProgramProfileBsViewModel> viewModel) {
        fragment.viewModelProvider = viewModel;
    }
}
