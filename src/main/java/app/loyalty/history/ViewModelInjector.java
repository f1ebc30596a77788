/*
 * Assigns the supplied Provider of LoyaltyProgramBalanceHistoryViewModel to a
 * LoyaltyProgramHistoryFragment's viewModelProvider field, storing the provider itself rather than
 * a resolved view model.
 */
package app.loyalty.history;

import com.zennomex.feature.loyaltyprogram.ui.view.balancehistory.viewmodel.LoyaltyProgramBalanceHistoryViewModel;
import dagger.internal.Provider;

public final class ViewModelInjector {
    public static void injectViewModel(LoyaltyProgramHistoryFragment injectables, Provider<LoyaltyProgramBalanceHistoryViewModel> value) {
        injectables.viewModelProvider = value;
    }
}
