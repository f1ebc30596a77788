/*
 * Assigns a view-model provider to LoyaltyProfileFragment2.viewModelProvider. No
 * LoyaltyProgramProfileBsViewModel is created until something calls get() on that provider.
 */
package app.loyalty.profile;

import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.bottomsheet.viewmodel.LoyaltyProgramProfileBsViewModel;

import dagger.internal.Provider;

public final class LoyaltyProfileBsInjectors {
    public static void setViewModel(LoyaltyProfileFragment2 fragment, Provider<LoyaltyProgramProfileBsViewModel> viewModel) {
        fragment.viewModelProvider = viewModel;
    }
}
