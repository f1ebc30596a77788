/*
 * Shows one loyalty level page: the level name, a recommendation text with an inline icon, and
 * either a list of privileges or a newbie placeholder. onCreate injects dependencies through
 * Dagger and then hands the parcelable page arguments to the view model, so injection must come
 * first. onViewCreated binds the views, and render then fills them from LoyaltyProfileState.Data.
 * A PartnerDescriptionEvent opens an info dialog; its positive button comes back through
 * onPositiveClick and asks the view model to open the bonus rules link.
 */
package app.loyalty.ui

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.privilege.PrivilegeItem
import com.zennomex.feature.loyaltyprogram.ui.di.DaggerLoyaltyProgramComponent
import com.zennomex.feature.loyaltyprogram.ui.di.LoyaltyProgramDependencies
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.LoyaltyProgramProfilePageData
import com.zennomex.feature.loyaltyprogram.ui.view.newprofile.levelpage.viewmodel.LoyaltyLevelPageViewModel
import app.di3.getFragmentProviders
import dialog.InfoDialogFragment
import javax.inject.Inject
import loyaltyprogram.LoyaltyProfileState
import loyaltyprogram.PartnerDescriptionEvent
import loyaltyresources.R
import app.core.ui.BaseMvvmFragment
import app.core.ui.ViewEvent
import javax.inject.Provider
import privilege.PrivilegeAdapter
import privilege.LoyaltyProgramPrivilegeCardMapper
import app.core.resources.ResourceProvider
import app.core.resources.StoreNavigator
import utils.withArgs
import com.zennomex.core.util.ui.text.placeholder.PlaceholderTextFormatter
import app.core.view.setVisibleState
import app.core.view.withBounds

class LoyaltyLevelPageFragment : BaseMvvmFragment<LoyaltyProfileState>(),
    PrivilegeAdapter.ItemClickListener,
    InfoDialogFragment.Listener {
    /**
     * Read only by the viewModels factory below, so it must be injected before viewModel is first
     * accessed.
     */
    @Inject
    lateinit var viewModelProvider: Provider<LoyaltyLevelPageViewModel>

    @Inject
    lateinit var resourceUtils: ResourceProvider

    @Inject
    lateinit var loyaltyProgramPrivilegeCardMapper: LoyaltyProgramPrivilegeCardMapper

    /**
     * The factory ignores modelClass and casts whatever the provider returns. viewModels keeps the
     * instance in the fragment's ViewModelStore, so the provider is called only when no instance
     * is stored yet.
     */
    override val viewModel: LoyaltyLevelPageViewModel by viewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>) = viewModelProvider.get() as T
        }
    }

    // Icon drawn in place of the "[citybonus]" placeholder of the level recommendation.
    private val citybonusDrawable: Drawable by lazy {
        // Lazy because resourceUtils is injected only in onCreate; the size comes from the two
        // dimension resources.
        resourceUtils.getDrawable(
            R.drawable.ic_citybonus
        ).withBounds(
            width = resourceUtils.getDimensionPixelSize(R.dimen.citybonus_icon_width),
            height = resourceUtils.getDimensionPixelSize(R.dimen.citybonus_icon_height)
        )
    }
    /**
     * Assigned in bindViews from onViewCreated; reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profileLevel: TextView
    private lateinit var profileLevelRecommendation: TextView
    private lateinit var profileCashbackList: RecyclerView
    private lateinit var newbiePlaceholder: View

    /**
     * Created on the first render with a non-empty privilege list and reused by later renders.
     */
    private var promoAdapter: PrivilegeAdapter? = null

    /**
     * Holds the last partner dialog so it can be dismissed before a new one is shown.
     */
    private var descriptionDialog: InfoDialogFragment? = null

    /**
     * Sets the listener on every InfoDialogFragment child when it attaches, including children the
     * fragment manager restores, so their clicks reach onPositiveClick.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        (childFragment as? InfoDialogFragment)?.setListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looks up LoyaltyProgramDependencies among the fragment providers, builds the component
        // and injects the fields above.
        DaggerLoyaltyProgramComponent.factory().create(getFragmentProviders().get(LoyaltyProgramDependencies::class.java) as LoyaltyProgramDependencies).inject(this)

        // Only newInstance puts this key. Without it the fragment fails right away with an
        // IllegalArgumentException that names the key and the expected type.
        viewModel.updatePageData(
            arguments?.getParcelable<LoyaltyProgramProfilePageData>(
                KEY_LOYALTY_LEVEL_PAGE_ARGS
            ) ?: throw IllegalArgumentException(
                "${javaClass.name} requires argument with key $KEY_LOYALTY_LEVEL_PAGE_ARGS of type ${LoyaltyProgramProfilePageData::class.java.name}"
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_loyalty_level_page, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
    }

    override fun onItemClick(item: PrivilegeItem) = viewModel.onPromoActivateClick(item)

    /**
     * Only the Data state is handled; any other state throws NoWhenBranchMatchedException.
     */
    override fun render(viewState: LoyaltyProfileState) {
        when (viewState) {
            is LoyaltyProfileState.Data -> {
                profileLevel.text = viewState.data.level
                // Each "[citybonus]" placeholder in the recommendation is replaced by
                // citybonusDrawable.
                profileLevelRecommendation.text =
                    PlaceholderTextFormatter.format(viewState.data.levelRecommendation, "[citybonus]", citybonusDrawable)

                // Example: an empty list with isHomeBody true shows the placeholder and hides the
                // list. An empty list with isHomeBody false falls to the else branch, which shows
                // the empty list and hides the placeholder.
                val hasNewbiePlaceholderToShow = viewState.data.privilegeList.isEmpty() && viewState.data.isHomeBody
                when {
                    viewState.data.privilegeList.isNotEmpty() -> {
                        if (promoAdapter == null) {
                            promoAdapter = PrivilegeAdapter(this)
                        }
                        // The layout manager and adapter are attached once; later renders only
                        // submit new items.
                        if (profileCashbackList.adapter == null) {
                            profileCashbackList.layoutManager = LinearLayoutManager(requireContext())
                            profileCashbackList.adapter = promoAdapter
                        }

                        promoAdapter?.submitList(
                            loyaltyProgramPrivilegeCardMapper.toItems(
                                viewState.data.privilegeList
                            )
                        )
                        newbiePlaceholder.setVisibleState(false)
                        profileCashbackList.setVisibleState(true)
                    }
                    hasNewbiePlaceholderToShow -> {
                        profileCashbackList.setVisibleState(false)
                        newbiePlaceholder.setVisibleState(true)
                    }
                    else -> {
                        profileCashbackList.setVisibleState(true)
                        newbiePlaceholder.setVisibleState(false)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Only PartnerDescriptionEvent is handled here; every other event goes to the base class.
     */
    override fun handleEvent(event: ViewEvent) {
        when (event) {
            is PartnerDescriptionEvent -> showPartnerBonusDescription(event)
            else -> super.handleEvent(event)
        }
    }

    override fun onPositiveClick(dialogTag: String?) {
        when (dialogTag) {
            // The tag identifies the partner bonus dialog, whose positive button is labelled as
            // the info action.
            TAG_DESCRIPTION_PARTNER_BONUS -> {
                viewModel.openBonusRulesLink()
            }
            else -> super.onPositiveClick(dialogTag)
        }
    }

    private fun bindViews(view: View) {
        profileLevel = view.findViewById(R.id.profile_level)
        profileLevelRecommendation = view.findViewById(R.id.profile_level_recommendation)
        profileCashbackList = view.findViewById(R.id.profile_cashback_list)
        newbiePlaceholder = view.findViewById(R.id.profile_level_placeholder_newbie)
    }

    private fun showPartnerBonusDescription(event: PartnerDescriptionEvent) {
        // Closes the previous dialog so two descriptions do not stack.
        StoreNavigator.DialogUtils.dismissFragmentDialog(descriptionDialog)

        // The dialog closes on back but not on an outside touch. If build() returns null, nothing
        // is shown and descriptionDialog becomes null.
        descriptionDialog = InfoDialogFragment.Builder()
            .setTitle(event.title)
            .setDescription(event.description)
            .setPositiveButtonText(resourceUtils.getString(strings.R.string.info_dialog_info))
            .setNegativeButtonText(resourceUtils.getString(strings.R.string.info_dialog_close))
            .setCancelable(true)
            .setCanceledOnTouchOutside(false)
            .setAnimationStyle(styles.R.style.DialogAnimation)
            .build()
            ?.apply {
                // Shown under the same tag that onPositiveClick matches.
                showSafely(childFragmentManager, TAG_DESCRIPTION_PARTNER_BONUS)
            }
    }

    companion object {

        private const val KEY_LOYALTY_LEVEL_PAGE_ARGS = "key_loyalty_level_page_args"
        private const val TAG_DESCRIPTION_PARTNER_BONUS = "tag_gazprom_cashback_description"

        /**
         * Puts pageArgs under the key that onCreate requires.
         */
        fun newInstance(pageArgs: LoyaltyProgramProfilePageData) =
            LoyaltyLevelPageFragment().withArgs {
                putParcelable(KEY_LOYALTY_LEVEL_PAGE_ARGS, pageArgs)
            }
    }
}
