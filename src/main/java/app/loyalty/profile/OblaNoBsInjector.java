/*
 * Stores a provider, not a view model, in LoyaltyProfileFragment.viewModelProvider, so no
 * LoyaltyProgramProfileBsViewModel is created by this call.
 */
package app.loyalty.profile;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;

public final class LoyaltyProfileBsInjector {
    public static void setViewModel(LoyaltyProfileFragment fragment, dagger.internal.Provider<LoyaltyProgramProfileBsViewModel> viewModel) {
        fragment.viewModelProvider = viewModel;
    }
}
