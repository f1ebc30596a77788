/*
 * Stores the given view model provider directly in the fragment's field, leaving creation of
 * BlackListViewModel to the fragment; null is not checked.
 */
package feature.blacklist.di;

import com.zennomex.presentation.profile.blacklist.BlackListFragment;
import com.zennomex.presentation.profile.blacklist.BlackListViewModel;
import javax.inject.Provider;

public final class BlackListInjector {
   public static void injectViewModelProvider(BlackListFragment fragment, Provider<BlackListViewModel> viewModelProvider) {
      fragment.viewModelProvider = viewModelProvider;
   }
}
