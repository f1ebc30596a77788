/*
 * Stores a view model Provider, not a view model, in the fragment's viewModelProvider field, so
 * injection itself creates no view model; one is obtained only when get() is called on the stored
 * provider.
 */
package app.loyalty.injection;

import com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel.LoyaltyProgramBalanceHistoryViewModel;

import javax.inject.Provider;

public final class LoyaltyBalanceHistoryInjector {

    public static void injectViewModel(
            LoyaltyProgramBalanceHistoryFragment instance,
            Provider<LoyaltyProgramBalanceHistoryViewModel> balanceHistoryFragmentViewModelProvider
    ) {
        instance.viewModelProvider = balanceHistoryFragmentViewModelProvider;
    }
}
